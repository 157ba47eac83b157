/*
 * Reads culture entries from the local dictionary database into WordListItem lists and hands them
 * to a ResultCallback synchronously, on the calling thread. Both methods get the shared
 * DictionaryDatabase instance with a listener that ignores progress, run one raw query, and walk
 * the cursor row by row. For each row they decode four encoded text columns with TextDecoder and
 * AppConfig.KEY_PRIMARY. They then close the cursor and database before calling onSuccess. Neither
 * method calls onError; if reading a row fails, the error is printed and the rows read so far are
 * still delivered.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.WordListItem;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

public class CultureSearch {
    private Context context;

    public CultureSearch(Context context) {
        this.context = context;
    }

    /**
     * Lists culture entries the user has marked as favourite, newest favourite first, because rows
     * are ordered by the favourite table's id descending. The join leaves out culture rows that
     * have no favourite row, and the mode argument is not read.
     */
    public void loadFavourites(String mode, ResultCallback<ArrayList<WordListItem>> callback) {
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
        ArrayList<WordListItem> words = new ArrayList();
        Cursor cursor = db.rawQuery("SELECT w.id,w.word,w.code,w.type,w.bre,w.ame,w.status FROM culture w JOIN favourite_culture f ON w.id = f.culture_id ORDER BY f.id DESC", null);
        // The return value of moveToFirst is ignored; on an empty result the cursor already sits
        // after the last row, so the loop never runs and an empty list is delivered.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {
                // Columns are read as strings and parsed, so a non-numeric id or status throws,
                // which ends the loop and keeps only the earlier rows.
                int wordID = Integer.parseInt(cursor.getString(0));
                String word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String type = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);
                int status = Integer.parseInt(cursor.getString(6));
                // The word column is kept as stored, while code, type, bre and ame are decoded;
                // the decoded code column becomes the third constructor argument.
                String decodedBre = TextDecoder.decode(bre, AppConfig.KEY_PRIMARY);
                String decodedAme = TextDecoder.decode(ame, AppConfig.KEY_PRIMARY);
                String decodedWord = TextDecoder.decode(spelling, AppConfig.KEY_PRIMARY);
                String decodedType = TextDecoder.decode(type, AppConfig.KEY_PRIMARY);

                WordListItem w = new WordListItem(wordID, word, decodedWord, decodedType, decodedBre, decodedAme, "", status);
                words.add(w);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Closing sits after the catch, so it runs both when the loop finishes and when a row
        // fails.
        cursor.close();
        db.close();
        callback.onSuccess(words);
    }

    /**
     * The fragment picks the query. "search" does a LIKE match on word, limited to 20 rows. "top"
     * takes 20 random rows whose bre column differs from one fixed encoded value. Any other
     * fragment leaves the query as an empty string.
     */
    public void search(String word, String fragment, String mode, ResultCallback<ArrayList<WordListItem>> callback) {
        ArrayList<WordListItem> words = new ArrayList();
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

        String query = "";
        String[] args = null;
        if (fragment.equals("search")) {
            query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE word LIKE ?  LIMIT 20";
            // With mode "start" the pattern is a prefix match (e.g. "cat" becomes "cat%"); any
            // other mode gives "%cat%", so the text may appear anywhere. The word is a bound
            // argument, but any % or _ inside it still acts as a LIKE wildcard.
            args = new String[]{(mode.equals("start") ? "" : "%") + word + "%"};
        } else if (fragment.equals("top")) {
            query = "SELECT id,word,code,type,bre,ame,status FROM culture WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 20";
        }

        Cursor cursor = db.rawQuery(query, args);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int wordID = Integer.parseInt(cursor.getString(0));
                // The word parameter is reused to hold each row's word, so after the loop it no
                // longer holds the search text.
                word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String type = cursor.getString(3);
                String bre = cursor.getString(4);
                String ame = cursor.getString(5);
                int status = Integer.parseInt(cursor.getString(6));

                String decodedBre = TextDecoder.decode(bre, AppConfig.KEY_PRIMARY);
                String decodedAme = TextDecoder.decode(ame, AppConfig.KEY_PRIMARY);
                String decodedWord = TextDecoder.decode(spelling, AppConfig.KEY_PRIMARY);
                String decodedType = TextDecoder.decode(type, AppConfig.KEY_PRIMARY);

                WordListItem w = new WordListItem(wordID, word, decodedWord, decodedType, decodedBre, decodedAme, "", status);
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
}
