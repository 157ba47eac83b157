/*
 * Reads lists of collocations from the local dictionary database. One list is the user's
 * favourites, taken from a join on favourite_collocations. The other is either a LIKE search or a
 * random sample, limited to 20 rows. Each row's code, type, bre and ame columns are decoded with
 * TextDecoder and AppConfig.KEY_PRIMARY before a WordDetail is built. The class also records a
 * viewed collocation as recent. All work runs synchronously, and the callback fires before the
 * method returns.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.WordDetail;

import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;

public class CollocationListRepository extends DatabaseHolder {

    private Context context;

    public CollocationListRepository(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Returns every favourite, with no row limit. The keyword argument plays no part in the query.
     */
    public void getFavouriteCollocations(String keyword, final ResultCallback<ArrayList<WordDetail>> callback) {

        DictionaryDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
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

        SQLiteDatabase database = db.getWritableDatabase();
        ArrayList<WordDetail> wordDetailList = new ArrayList<>();
        // Ordered by favourite row id, highest first.
        String query = "SELECT w.id,w.word,w.code,w.type,w.bre,w.ame,w.status FROM collocations w JOIN favourite_collocations f ON w.id = f.collocations_id ORDER BY f.id DESC";
        Cursor cursor = database.rawQuery(query, null);
        // On an empty result, moveToFirst leaves the cursor after the last row. The loop is then
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        int wordId;
        String word;
        String pronounce;
        String type;
        String brePronounce;
        String amePronounce;
        String codeImage;
        // An exception on any row, such as a non-numeric id, ends the loop. The rows already built
        // are kept and still returned.
        try {
            while (!cursor.isAfterLast()) {
                wordId = Integer.parseInt(cursor.getString(0));
                word = cursor.getString(1);
                pronounce = cursor.getString(2);
                type = cursor.getString(3);
                brePronounce = cursor.getString(4);
                amePronounce = cursor.getString(5);
                // The image code is always empty and the last WordDetail argument is always 0, so
                // the list carries no image data.
                codeImage = "";
                pronounce = TextDecoder.decode(pronounce, AppConfig.KEY_PRIMARY);
                type = TextDecoder.decode(type, AppConfig.KEY_PRIMARY);
                brePronounce = TextDecoder.decode(brePronounce, AppConfig.KEY_PRIMARY);
                amePronounce = TextDecoder.decode(amePronounce, AppConfig.KEY_PRIMARY);
                WordDetail wordDetail = new WordDetail(wordId, word, pronounce, type, brePronounce, amePronounce, codeImage, 0);
                wordDetailList.add(wordDetail);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        database.close();
        callback.onSuccess(wordDetailList);
    }


    /**
     * Only idWord is used. It is passed to insertRecentCollocation on the instance returned by
     * getInstance.
     */
    public void saveHistory(String keyword, int idWord) {
        DictionaryDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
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
        db.insertRecentCollocation(idWord);
    }


    /**
     * key "search" runs a parameterised LIKE on word, and key "top" returns 20 random rows. Both
     * read the same seven columns, so one row loop serves both.
     */
    public void searchCollocations(final String keyword, final String key, String type, final ResultCallback<ArrayList<WordDetail>> callback) {
        ArrayList<WordDetail> wordDetailList = new ArrayList<>();
        DictionaryDatabase db = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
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

        SQLiteDatabase database = db.getWritableDatabase();
        String query = "";
        String[] args = null;
        if (key.equals("search")) {
            // There is no ORDER BY, so which 20 matches come back is up to SQLite. LIKE in SQLite
            // ignores case for ASCII letters.
            query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE word LIKE ?  LIMIT 20";
            // "start" matches the beginning of the word, anything else matches anywhere
            args = new String[]{(type.equals("start")) ? keyword + "%" : "%" + keyword + "%"};
        } else if (key.equals("top")) {
            // The bre column is compared in its stored encoded form, so the filter needs no
            // decoding in SQL.
            query = "SELECT id,word,code,type,bre,ame,status FROM collocations WHERE bre != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 20";
        }
        Cursor cursor = database.rawQuery(query, args);
        cursor.moveToFirst();
        int wordId;
        String word;
        String pronounce;
        String wordType;
        String brePronounce;
        String amePronounce;
        String codeImage;
        try {
            while (!cursor.isAfterLast()) {
                wordId = Integer.parseInt(cursor.getString(0));
                word = cursor.getString(1);
                pronounce = cursor.getString(2);
                wordType = cursor.getString(3);
                brePronounce = cursor.getString(4);
                amePronounce = cursor.getString(5);
                codeImage = "";
                pronounce = TextDecoder.decode(pronounce, AppConfig.KEY_PRIMARY);
                wordType = TextDecoder.decode(wordType, AppConfig.KEY_PRIMARY);
                brePronounce = TextDecoder.decode(brePronounce, AppConfig.KEY_PRIMARY);
                amePronounce = TextDecoder.decode(amePronounce, AppConfig.KEY_PRIMARY);
                WordDetail wordDetail = new WordDetail(wordId, word, pronounce, wordType, brePronounce, amePronounce, codeImage, 0);
                wordDetailList.add(wordDetail);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        // The callback runs after both the cursor and the database are closed, so the returned
        // list holds only plain objects.
        database.close();
        callback.onSuccess(wordDetailList);
    }

}
