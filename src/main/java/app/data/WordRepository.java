/*
 * Reads single words and paged top-word lists from the local database. loadWord builds a Word from
 * one row of the word table, decoding its text fields with AppConfig.DATA_KEY. loadTopWords pages
 * through the top table in blocks of 20, filtering on its s or w column. Both methods close cursor
 * and database and then call back synchronously.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.TopWord;
import app.data.model.Word;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

public class WordRepository {
    private Context context;
    public WordRepository(Context context) {
        this.context = context;
    }

    /**
     * Same query, decoding and result as WordDetailRepository.loadWord: a missing id gives
     * onSuccess(null) rather than onError.
     */
    public void loadWord(int wordID, ResultCallback<Word> callback) {
        DictionaryDatabase databaseHelper = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE id = " + wordID + " LIMIT 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            int id = Integer.parseInt(cursor.getString(0));
            String word = cursor.getString(1);
            String spelling = cursor.getString(2);
            String bre = cursor.getString(3);
            String ame = cursor.getString(4);
            int status = Integer.parseInt(cursor.getString(5));
            String code = cursor.getString(6);
            String type = cursor.getString(7);
            try {
                spelling = TextDecoder.decode(spelling, AppConfig.DATA_KEY);
                bre = TextDecoder.decode(bre, AppConfig.DATA_KEY);
                ame = TextDecoder.decode(ame, AppConfig.DATA_KEY);
                code = TextDecoder.decode(code, AppConfig.DATA_KEY);
                type = TextDecoder.decode(type, AppConfig.DATA_KEY);
            } catch (Exception e) { e.printStackTrace(); }
            Word w = new Word(id, word, code, type, "", spelling, bre, ame, "", "", "", "", "", "", status);
            cursor.close();
            sqliteDatabase.close();
            callback.onSuccess(w);
        } else {
            cursor.close();
            sqliteDatabase.close();
            callback.onSuccess(null);
        }
    }

    /**
     * Pages are 1-based with 20 rows each: page 1 gives offset 0, and page 3 gives offset 40,
     * written into the SQL as LIMIT 40,20.
     */
    public void loadTopWords(String query, String mode, String direction, int page, ResultCallback<ArrayList<TopWord>> callback) {
        int start = (page - 1) * 20;
        DictionaryDatabase databaseHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        String searchQuery = "";
        String[] searchArgs = null;
        // In search mode, direction "S" keeps rows with a non-empty s column and "W" keeps rows
        // with a non-empty w column, both matching word by prefix. In top mode the same directions
        // select rows whose s is 'S1' or whose w is 'W1'.
        if (mode.equals("search")) {
            if (direction.equals("S")) {
                searchQuery = "SELECT id,word,s,w FROM top WHERE word LIKE ? AND s != '' LIMIT " + start + ",20";
                searchArgs = new String[]{query + "%"};
            } else if (direction.equals("W")) {
                searchQuery = "SELECT id,word,s,w FROM top WHERE word LIKE ? AND w != '' LIMIT " + start + ",20";
                searchArgs = new String[]{query + "%"};
            }
        } else if (mode.equals("top")) {
            // Top mode binds no arguments, so the query text has no effect on the result.
            if(direction.equals("S")) searchQuery = "SELECT id,word,s,w FROM top WHERE s = 'S1' LIMIT " + start + ",20";
            else if (direction.equals("W")) searchQuery = "SELECT id,word,s,w FROM top WHERE w = 'W1' LIMIT " + start + ",20";
        }
        Cursor cursor = sqliteDatabase.rawQuery(searchQuery, searchArgs);
        ArrayList<TopWord> items = new ArrayList<>();
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String s = cursor.getString(2);
                String w = cursor.getString(3);
                // Words and the s and w columns are used as stored, with no TextDecoder step.
                items.add(new TopWord(id, word, s, w));
                cursor.moveToNext();
            }
        } catch (Exception e) {e.printStackTrace();}
        cursor.close();
        sqliteDatabase.close();
        callback.onSuccess(items);
    }
}
