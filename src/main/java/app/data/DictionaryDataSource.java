/*
 * Serves dictionary data to the app: favourite, recent and topic word lists, saved records, and a
 * word of the day fetched from a web service. Each list loader opens a DictionaryDatabase and runs
 * a raw SQL query on the calling thread. It turns the rows into Word or RecordItem objects,
 * decoding most text columns with TextDecoder and AppConfig.KEY_PRIMARY, and hands the list to a
 * ResultCallback. Where a method branches on type, the exact string "english-longman" picks the
 * _es tables and any other value picks the _se ones. loadWordOfTheDay instead posts to a web
 * endpoint through the app's Volley queue when a network is available.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.adapter.CursorHelper;
import app.data.db.DictionaryDatabase;
import app.data.model.RecordItem;
import app.data.model.Topic;
import app.data.model.Word;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends DatabaseHolder, whose helper field is what activateDictionary and deactivateDictionary
 * call into.
 */
public class DictionaryDataSource extends DatabaseHolder {
    /**
     * Context given at construction, used for the network check, string resources, database access
     * and, through getContext, the access token header.
     */
    private Context mContext;

    public DictionaryDataSource(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Reads the context of the given source; the anonymous request in loadWordOfTheDay calls it
     * with DictionaryDataSource.this to look up the access token. A null source throws
     * NullPointerException.
     */
    public static Context getContext(DictionaryDataSource source) {
        return source.mContext;
    }

    /**
     * Active dictionaray
     *
     * @param type
     */
    public void activateDictionary(String type) {

        // Clears a favourites list: "english-longman" (case-sensitive) goes to
        // helper.clearFavouriteEs, every other value to clearFavouriteSe. A null type throws
        // NullPointerException.
        if (type.equals("english-longman")) {

            helper.clearFavouriteEs();
        } else {

            helper.clearFavouriteSe();
        }

    }

    /**
     * Deactive dictionary
     */
    public void deactivateDictionary(String type) {

        // Same branching as activateDictionary, but it clears the recent list through
        // helper.clearRecentEs or clearRecentSe.
        if (type.equals("english-longman")) {

            helper.clearRecentEs();
        } else {

            helper.clearRecentSe();
        }
    }

    /**
     * Load word of the day
     *
     * @param date
     * @param callback
     */
    public void loadWordOfTheDay(final String date, final ResultCallback<String> callback) {

        // Checks connectivity first; without a connection no request is built or queued.
        if (NetworkUtils.isNetworkAvailable(mContext)) {

            // Fixed endpoint; the date travels in the POST body, not in the URL.
            String url = "https://v2.api.example/api/dictionaries/longman-dictionary-english/home";

            // Anonymous StringRequest subclass that supplies the form body and headers. Volley
            // calls getParams and getHeaders when it sends the request, so the date and the token
            // are read at that time.
            com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST,
                    url,
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            // Starts empty, so a parse failure or an unsuccessful reply still ends
                            // in onSuccess with an empty string; callers must treat that as no
                            // content.
                            String content = "";
                            try {
                                JSONObject object = new JSONObject(response);

                                // success is read with getString and then Boolean.parseBoolean, so
                                // only the text "true" in any letter case counts. For example,
                                // {"success":"true","data":{"content":"<p>x</p>"}} yields
                                // "<p>x</p>", while "yes" leaves content empty.
                                boolean success = Boolean.parseBoolean(object.getString("success"));

                                if (success) {

                                    JSONObject data = object.getJSONObject("data");

                                    content = data.getString("content");

                                }

                            } catch (JSONException e) {
                                // A malformed body or a missing data or content key is only
                                // logged, and content stays empty.
                                e.printStackTrace();
                            }

                            // Reached for every response body Volley delivers, whether or not the
                            // reply reported success.
                            callback.onSuccess(content);
                        }
                    }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(com.android.volley.VolleyError error) {

                    // HTTP and network failures also report onSuccess with an empty string, so
                    // onError is reached only in the offline branch below.
                    callback.onSuccess("");
                }
            }) {

                @Override
                public Map<String, String> getParams() {
                    // Sent as the URL-encoded POST body; the created field carries the date
                    // argument unchanged.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("created", date);

                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("Content-Type", "application/x-www-form-urlencoded");
                    // The access token is fetched from AppPreferences each time the headers are
                    // built.
                    params.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(getContext(DictionaryDataSource.this)));

                    return params;
                }

            };

            // Queued on the app-wide request queue; the result arrives later through the listeners
            // above.
            App.getInstance().addToRequestQueue(req);
        } else {

            // The offline result is an HTML fragment sent through onError, not onSuccess.
            String content = "<p class=\"network\">Word of the day not load content because  </br>"
                    + mContext.getResources().getString(R.string.no_network) + "</p>";
            callback.onError(content);
        }

    }

    /**
     * Load favourite words
     *
     * @param type
     * @param callback
     */
    public void loadFavourites(String type, final ResultCallback<ArrayList<Word>> callback) {

        // Shared instance from getInstance; every callback of the progress listener given here
        // does nothing.
        DictionaryDatabase database = DictionaryDatabase.getInstance(mContext,
                new DictionaryDatabase.ProgressListener() {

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

        SQLiteDatabase db = database.getWritableDatabase();

        ArrayList<Word> items = new ArrayList<Word>();

        // The column order fixes the cursor indexes 0 to 7 read in the loop, so changing the
        // SELECT list means changing every getString index. Rows come highest favourite id first.
        String sql = "SELECT w.id,word,spelling,bre,ame,status,code,type  FROM word w JOIN favourite_es f ON w.id = f.word_id ORDER BY f.id DESC";

        Cursor cursor = db.rawQuery(sql, null);

        // On an empty result moveToFirst returns false and isAfterLast is true, so the loop is
        // skipped and an empty list is delivered.
        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {

                // id and status are read as text and parsed. A NULL or non-numeric value throws,
                // the catch ends the loop, and the list keeps only the rows read before it.
                Integer id = Integer.parseInt(cursor.getString(0));

                String word = cursor.getString(1);

                // Encoded columns are decoded with KEY_PRIMARY; the word column at index 1 is used
                // as stored.
                String spelling = TextDecoder.decode(cursor.getString(2), AppConfig.KEY_PRIMARY);
                String bre = TextDecoder.decode(cursor.getString(3), AppConfig.KEY_PRIMARY);
                String ame = TextDecoder.decode(cursor.getString(4), AppConfig.KEY_PRIMARY);
                Integer status = Integer.parseInt(cursor.getString(5));
                String code = TextDecoder.decode(cursor.getString(6), AppConfig.KEY_PRIMARY);
                String type_text = TextDecoder.decode(cursor.getString(7), AppConfig.KEY_PRIMARY);

                // Fields this query does not select are filled with empty strings rather than
                // null.
                Word item = new Word(id, word, code, type_text, "", spelling, bre, ame, "", "", "", "", "", "", status);
                items.add(item);

                cursor.moveToNext();

            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        CursorHelper.closeAndDeliver(cursor, db, callback, items);
    }

    /**
     * Load recent words
     *
     * @param type
     * @param limit
     * @param callback
     */
    public void loadRecentWords(String type, int limit, final ResultCallback<ArrayList<Word>> callback) {

        DictionaryDatabase database = DictionaryDatabase.getInstance(mContext, new DictionaryDatabase.ProgressListener() {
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

        SQLiteDatabase db = database.getWritableDatabase();

        ArrayList<Word> items = new ArrayList<Word>();

        // Same column list and index order as loadFavourites, read from recent_es and ordered
        // highest recent id first.
        String sql = "SELECT w.id,word,spelling,bre,ame,status,code,type FROM word w JOIN recent_es f ON w.id = f.word_id ORDER BY f.id DESC";

        // A limit of 0 means no LIMIT clause. For example, limit 20 appends " LIMIT 20" and
        // returns the 20 highest recent ids. A negative value is passed through as is, and SQLite
        // treats it as no upper bound.
        if (limit != 0) {

            sql += " LIMIT " + limit;
        }

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        try {

            while (!cursor.isAfterLast()) {

                // As in loadFavourites, a parse failure here stops the loop early and the rows
                // read so far are still delivered.
                Integer id = Integer.parseInt(cursor.getString(0));

                String word = cursor.getString(1);
                String spelling = TextDecoder.decode(cursor.getString(2), AppConfig.KEY_PRIMARY);
                String bre = TextDecoder.decode(cursor.getString(3), AppConfig.KEY_PRIMARY);
                String ame = TextDecoder.decode(cursor.getString(4), AppConfig.KEY_PRIMARY);
                Integer status = Integer.parseInt(cursor.getString(5));
                String code = TextDecoder.decode(cursor.getString(6), AppConfig.KEY_PRIMARY);
                String type_text = TextDecoder.decode(cursor.getString(7), AppConfig.KEY_PRIMARY);

                Word item = new Word(id, word, code, type_text, "", spelling, bre, ame, "", "", "", "", "", "", status);
                items.add(item);

                cursor.moveToNext();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        CursorHelper.closeAndDeliver(cursor, db, callback, items);
    }

    /**
     * Load recent entries
     *
     * @param type
     * @param callback
     */
    public void loadRecentEntries(String type, final ResultCallback<ArrayList<Word>> callback) {

        ArrayList<Word> items = new ArrayList<Word>();

        DictionaryDatabase database = DictionaryDatabase.getInstance(mContext, new DictionaryDatabase.ProgressListener() {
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

        SQLiteDatabase db = database.getWritableDatabase();

        String sql = "";
        // These defaults match the "english-longman" branch, and the if below assigns both values
        // again.
        String table = "english";
        String recent = "recent_es";

        // "english-longman" reads english joined with recent_es; any other type reads thai joined
        // with recent_se. Only these fixed names reach the SQL string, never the type text itself.
        if (type.equals("english-longman")) {

            table = "english";
            recent = "recent_es";
        } else {

            table = "thai";
            recent = "recent_se";
        }

        sql = "SELECT w.id,w.word,w.cna,w.mps,w.destination,w.synonym,w.more,w.status FROM " + table + " w JOIN " + recent + " r ON w.id = r.word_id ORDER BY r.id DESC";

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        try {

            while (!cursor.isAfterLast()) {

                // A NULL or non-numeric id or status throws here, and the catch ends the loop.
                Integer id = Integer.parseInt(cursor.getString(0));

                String word = cursor.getString(1);

                String cna = cursor.getString(2);
                String mps = cursor.getString(3);
                String destination = cursor.getString(4);
                String synonym = cursor.getString(5);
                String more = cursor.getString(6);
                Integer status = Integer.parseInt(cursor.getString(7));

                // Entries are decoded but not collected
                TextDecoder.decode(cna, AppConfig.KEY_PRIMARY);
                TextDecoder.decode(mps, AppConfig.KEY_PRIMARY);
                TextDecoder.decode(destination, AppConfig.KEY_PRIMARY);

                cursor.moveToNext();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        CursorHelper.closeAndDeliver(cursor, db, callback, items);
    }

    /**
     * Load records
     *
     * @param callback
     */
    public void loadRecords(final ResultCallback<ArrayList<RecordItem>> callback) {
        ArrayList<RecordItem> items = new ArrayList<RecordItem>();
        // Unlike the other loaders, this builds its own DictionaryDatabase with new rather than
        // getInstance, and closes it itself below.
        DictionaryDatabase database = new DictionaryDatabase(mContext, new DictionaryDatabase.ProgressListener() {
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

        SQLiteDatabase db = database.getWritableDatabase();

        // Only rows whose status is 1 are returned, highest id first.
        String sql = "SELECT id,name,path,created FROM record WHERE status = 1 ORDER BY id DESC";

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();
        try {
            while (!cursor.isAfterLast()) {

                Integer wid = Integer.parseInt(cursor.getString(0));

                String name = cursor.getString(1);

                String path = cursor.getString(2);

                String created = cursor.getString(3);

                // type is set to an empty string and status to 0; only id, name, path and created
                // come from the row.
                RecordItem item = new RecordItem(wid, name, path, "", 0, created);
                items.add(item);

                cursor.moveToNext();

            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        // The cursor is closed before the database. Both are closed even when the loop stopped on
        // a parse error, and the list is delivered only after that.
        cursor.close();
        database.close();

        callback.onSuccess(items);
    }

    /**
     * Load topic words
     */
    public void loadTopicWords(Topic topic, final ResultCallback<ArrayList<Word>> callback) {

        DictionaryDatabase database = DictionaryDatabase.getInstance(mContext, new DictionaryDatabase.ProgressListener() {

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

        SQLiteDatabase db = database.getWritableDatabase();

        ArrayList<Word> items = new ArrayList<Word>();

        String sql = "";
        sql += "SELECT w.id,w.word,w.spelling,w.bre,w.ame,w.status,w.code,w.type FROM topic_word tw JOIN word w ON tw.word_id = w.id";
        // getId returns an int, so only digits are concatenated into the SQL. For example, topic 7
        // gives "... WHERE tw.topic_id = 7 ORDER BY w.id ASC". A null topic throws
        // NullPointerException here, before any query runs.
        sql += " WHERE tw.topic_id = " + topic.getId() + " ORDER BY w.id ASC";

        Cursor cursor = db.rawQuery(sql, null);

        cursor.moveToFirst();

        try {
            while (!cursor.isAfterLast()) {

                // Same column layout, parsing and decoding as loadFavourites.
                Integer id = Integer.parseInt(cursor.getString(0));

                String word = cursor.getString(1);
                String spelling = TextDecoder.decode(cursor.getString(2), AppConfig.KEY_PRIMARY);
                String bre = TextDecoder.decode(cursor.getString(3), AppConfig.KEY_PRIMARY);
                String ame = TextDecoder.decode(cursor.getString(4), AppConfig.KEY_PRIMARY);
                Integer status = Integer.parseInt(cursor.getString(5));
                String code = TextDecoder.decode(cursor.getString(6), AppConfig.KEY_PRIMARY);
                String type_text = TextDecoder.decode(cursor.getString(7), AppConfig.KEY_PRIMARY);

                Word item = new Word(id, word, code, type_text, "", spelling, bre, ame, "", "", "", "", "", "", status);
                items.add(item);

                cursor.moveToNext();
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        CursorHelper.closeAndDeliver(cursor, db, callback, items);
    }

    /**
     * Update dictionary status
     *
     * @param type
     * @param wordId
     */
    public void updateDictionaryStatus(String type, int wordId) {

        // Uses the shared instance; nothing is opened or closed in this method.
        DictionaryDatabase database = DictionaryDatabase.getInstance(mContext, new DictionaryDatabase.ProgressListener() {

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

        // "english-longman" records wordId through insertRecentEs and every other type through
        // insertRecentSe. No callback reports the outcome.
        if (type.equals("english-longman")) {

            database.insertRecentEs(wordId);
        } else {

            database.insertRecentSe(wordId);
        }

    }
}
