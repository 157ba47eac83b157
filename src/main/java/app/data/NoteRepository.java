package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.Section;

/**
 * A word's note in the note table: the Section's id is the row id, its title the note text.
 */
public class NoteRepository extends DatabaseHolder {

    public NoteRepository(Context context) {
        super(context);
    }

    /**
     * Delivers null when the word has no note.
     */
    public void loadNote(int wordId, ResultCallback<Section> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id,content FROM note WHERE word_id = ? LIMIT 1", new String[]{String.valueOf(wordId)});
        Section note = null;
        if (cursor.moveToFirst()) {
            note = new Section();
            note.setId(cursor.getInt(0));
            note.setTitle(cursor.getString(1));
        }
        cursor.close();
        db.close();
        callback.onSuccess(note);
    }

    /**
     * Updates the word's note, or inserts one when the word has none yet.
     */
    public void saveNote(int wordId, String text, ResultCallback<Boolean> callback) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT id FROM note WHERE word_id = ? LIMIT 1", new String[]{String.valueOf(wordId)});
        boolean exists = cursor.moveToFirst();
        cursor.close();
        db.close();
        if (exists) {
            helper.updateNote(wordId, text);
        } else {
            helper.insertNote(wordId, text);
        }
        callback.onSuccess(true);
    }
}
