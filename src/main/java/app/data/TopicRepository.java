/*
 * Builds the full topic list from the topic table, decoding name, code and word with
 * AppConfig.DATA_KEY, and delivers it synchronously to the callback. Each call opens its own
 * DictionaryDatabase rather than the shared instance.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.Topic;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

public class TopicRepository extends DatabaseHolder {
    private Context context;
    public TopicRepository(Context context) { super(context); this.context = context; }

    public void loadTopics(ResultCallback<ArrayList<Topic>> callback) {
        DictionaryDatabase databaseHelper = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        ArrayList<Topic> items = new ArrayList<>();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT id,name,code,word FROM topic", null);
        // An empty table leaves the cursor past the end, so the loop is skipped and an empty list
        // is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            // The id is parsed outside any try, so a non-numeric id throws out of loadTopics
            // before the callback runs.
            int id = Integer.parseInt(cursor.getString(0));
            String name = cursor.getString(1);
            String code = cursor.getString(2);
            String word = cursor.getString(3);
            // The three decodes share one try. If decoding code fails, name stays decoded, code
            // and word keep their stored text, and the topic is still added.
            try {
                name = TextDecoder.decode(name, AppConfig.DATA_KEY);
                code = TextDecoder.decode(code, AppConfig.DATA_KEY);
                word = TextDecoder.decode(word, AppConfig.DATA_KEY);
            } catch (Exception e) { e.printStackTrace(); }
            items.add(new Topic(id, name, code, word, 0));
            cursor.moveToNext();
        }
        callback.onSuccess(items);
    }
}
