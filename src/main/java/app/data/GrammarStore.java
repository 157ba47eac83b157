/*
 * Reads grammar categories, their content titles and single content bodies from the local
 * database, delivering each result synchronously through onSuccess. The methods form a drill-down:
 * loadCategories yields WordRef entries, and loadContents takes one of them and lists WordLink
 * titles whose cid matches its id. loadContent then fills one WordLink's note with its body text.
 * Each method gets the shared DictionaryDatabase, runs one query and closes the cursor and
 * database; none calls onError.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.WordLink;
import app.data.model.WordRef;

import java.util.ArrayList;

public class GrammarStore {
    private Context context = null;

    public GrammarStore(Context context) {
        this.context = context;
    }

    public void loadCategories(ResultCallback<ArrayList<WordRef>> callback) {
        ArrayList<WordRef> words = new ArrayList();

        DictionaryDatabase dbHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // There is no ORDER BY, so categories come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("SELECT id,name,description,define FROM grammar_english_category", null);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // A non-numeric id ends the loop through the catch, and the categories read before
                // it are still returned.
                int id = Integer.parseInt(cursor.getString(0));
                String name = cursor.getString(1);
                String description = cursor.getString(2);
                String define = cursor.getString(3);
                WordRef w = new WordRef(id, name, description, define);
                words.add(w);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        cursor.close();
        db.close();

        callback.onSuccess(words);
    }

    public void loadContents(WordRef word, ResultCallback<ArrayList<WordLink>> callback) {
        ArrayList<WordLink> contents = new ArrayList();
        DictionaryDatabase dbHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The category id is an int, so the spliced SQL holds a plain number. Each WordLink keeps
        // a reference to its parent WordRef and starts with an empty note, which loadContent fills
        // later.
        Cursor cursor = db.rawQuery("SELECT id,title FROM grammar_english_content WHERE  cid = " + word.getId(), null);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String title = cursor.getString(1);

                WordLink content = new WordLink(id, title, word, "");
                contents.add(content);

                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        cursor.close();
        db.close();
        callback.onSuccess(contents);
    }

    public void loadContent(WordLink wordLink, ResultCallback<WordLink> callback) {
        DictionaryDatabase dbHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onComplete() {
            }
        });

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT content FROM grammar_english_content WHERE  id = " + wordLink.getId(), null);

        // When no row matches, the note is left as it was and the same object is still passed to
        // onSuccess.
        boolean success = (cursor.moveToFirst() && cursor.getCount() != 0);
        if (success) {
            wordLink.setNote(cursor.getString(0));
        }

        cursor.close();
        db.close();
        callback.onSuccess(wordLink);
    }
}
