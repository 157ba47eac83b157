/*
 * Offers two dictionary-word operations: a remote version check and a local word search.
 * fetchVersion sends the app version to a version endpoint through the app-wide Volley queue and
 * passes the raw response to onSuccess. searchWords queries the word table through the shared
 * DictionaryDatabase and decodes five encoded columns per row with TextDecoder and
 * AppConfig.KEY_PRIMARY. It returns up to 30 Word objects synchronously.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.Word;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WordStore {
    private Context context;

    public WordStore(Context context) {
        this.context = context;
    }

    public void fetchVersion(String version, ResultCallback<String> callback) {
        String url = "http://v2.dictionary-api.example/api/dictionaries/longman-dictionary-english/version?os_version=android&app_version=" + version;
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The body is passed through unparsed, so interpreting it is up to the caller.
                callback.onSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Errors are dropped: neither onSuccess nor onError is called, so a caller waiting on
            // this callback gets no answer when the request fails.
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                HashMap<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(WordStore.getContext(WordStore.this)));
                return params;
            }
        };

        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Static accessor so the anonymous request subclass can read the outer instance's context for
     * the token.
     */
    public static Context getContext(WordStore store) {
        return store.context;
    }

    public void searchWords(String word, String fragment, String mode, ResultCallback<ArrayList<Word>> callback) {
        ArrayList<Word> words = new ArrayList();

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
        String query;
        String[] args = null;
        if (fragment.equals("search")) {
            query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE word LIKE ?  LIMIT 30";
            // The pattern follows mode: "start" gives word + "%" (a prefix match), and anything
            // else gives "%" + word + "%"; results are capped at 30 rows.
            args = new String[]{(mode.equals("start") ? "" : "%") + word + "%"};
        } else if (fragment.equals("top")) {
            // The "top" branch filters on the imgs column against a fixed encoded value, not on
            // bre, and picks 30 rows at random.
            query = "SELECT id,word,spelling,bre,ame,status,code,type FROM word WHERE imgs != 'xYAofUYuVdWAHmMYqW1ufg==' ORDER BY RANDOM() LIMIT 30";
        } else {
            // Any other fragment leaves an empty SQL string.
            query = "";
        }

        Cursor cursor = db.rawQuery(query, args);
        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                // The word parameter is reused for each row's word, replacing the search text.
                word = cursor.getString(1);
                String spelling = cursor.getString(2);
                String bre = cursor.getString(3);
                String ame = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                String code = cursor.getString(6);
                String type = cursor.getString(7);

                String decodedSpelling = TextDecoder.decode(spelling, AppConfig.KEY_PRIMARY);
                String decodedBre = TextDecoder.decode(bre, AppConfig.KEY_PRIMARY);
                String decodedAme = TextDecoder.decode(ame, AppConfig.KEY_PRIMARY);
                String decodedCode = TextDecoder.decode(code, AppConfig.KEY_PRIMARY);
                String decodedType = TextDecoder.decode(type, AppConfig.KEY_PRIMARY);

                // A decoded type of exactly "oun" is rewritten to "noun"; every other value passes
                // through unchanged.
                if (decodedType.equals("oun")) {
                    decodedType = "noun";
                }

                // The decoded code goes into the third argument and the decoded spelling into the
                // sixth; the empty strings fill constructor slots this query does not load.
                Word w = new Word(id, word, decodedCode, decodedType, "", decodedSpelling, decodedBre, decodedAme, "", "", "", "", "", "", status);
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
