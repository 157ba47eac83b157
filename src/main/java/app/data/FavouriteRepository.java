/*
 * Reads favourite and searchable entries from the thesaurus table through the shared
 * DictionaryDatabase instance. It turns each row into a Chapter whose code and both pronunciation
 * columns are run through TextDecoder with AppConfig.DATA_KEY. Both methods follow the same path:
 * open the database, run one query, walk the cursor from first row to past the end, close cursor
 * and database, then hand the list to the callback synchronously on the caller's thread.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.Chapter;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

public class FavouriteRepository {
    private Context context;
    public FavouriteRepository(Context context) { this.context = context; }

    /**
     * Returns favourited entries newest first: the join keeps only thesaurus rows that have a
     * favourite_thesaurus row, ordered by that favourite row's id descending.
     */
    public void loadFavourites(String query, ResultCallback<ArrayList<Chapter>> callback) {
        DictionaryDatabase databaseHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        ArrayList<Chapter> chapters = new ArrayList<>();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT w.id,w.word,w.code,w.bre,w.ame FROM thesaurus w JOIN favourite_thesaurus f ON w.id = f.thesaurus_id ORDER BY f.id DESC", null);
        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and an empty list is delivered.
        cursor.moveToFirst();
        // Any exception in a row, such as a non-numeric id or a decode failure, ends the loop, and
        // rows added before it are still passed to the callback.
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                String decodednCode = TextDecoder.decode(code, AppConfig.DATA_KEY);
                String decodedBre = TextDecoder.decode(bre, AppConfig.DATA_KEY);
                String decodedAme = TextDecoder.decode(ame, AppConfig.DATA_KEY);
                // The trailing empty string and 0 are the same for every Chapter built here.
                chapters.add(new Chapter(id, word, decodednCode, decodedBre, decodedAme, "", 0));
                cursor.moveToNext();
            }
        } catch (Exception e) { e.printStackTrace(); }
        cursor.close();
        sqliteDatabase.close();
        callback.onSuccess(chapters);
    }

    /**
     * Mode "search" matches word with LIKE, capped at 20 rows, while mode "top" returns 100 rows
     * in random order and ignores both query and direction.
     */
    public void searchWords(String query, String mode, String direction, ResultCallback<ArrayList<Chapter>> callback) {
        ArrayList<Chapter> chapters = new ArrayList<>();
        DictionaryDatabase databaseHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        String searchQuery = "";
        String[] searchArgs = null;
        if (mode.equals("search")) {
            // Direction "start" anchors the match at the beginning, so query "ab" becomes "ab%"
            // and matches "about" but not "table". Any other direction wraps it as "%ab%", which
            // matches both.
            if (direction.equals("start")) {
                searchQuery = "SELECT id,word,code,bre,ame FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                searchArgs = new String[]{query + "%"};
            } else {
                searchQuery = "SELECT id,word,code,bre,ame FROM thesaurus WHERE word LIKE ?  LIMIT 20";
                searchArgs = new String[]{"%" + query + "%"};
            }
        } else if (mode.equals("top")) searchQuery = "SELECT id,word,code,bre,ame FROM thesaurus ORDER BY RANDOM() LIMIT 100";
        // The query text is bound as an argument, so it reaches SQLite only as the LIKE pattern,
        // where % and _ typed by the user still act as wildcards.
        Cursor cursor = sqliteDatabase.rawQuery(searchQuery, searchArgs);
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String code = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                String decodednCode = TextDecoder.decode(code, AppConfig.DATA_KEY);
                String decodedBre = TextDecoder.decode(bre, AppConfig.DATA_KEY);
                String decodedAme = TextDecoder.decode(ame, AppConfig.DATA_KEY);
                chapters.add(new Chapter(id, word, decodednCode, decodedBre, decodedAme, "", 0));
                cursor.moveToNext();
            }
        } catch (Exception e) { e.printStackTrace(); }
        cursor.close();
        sqliteDatabase.close();
        callback.onSuccess(chapters);
    }
}
