/*
 * Handles favourite flags for thesaurus entries and the word lists behind each entry, combining
 * local SQLite tables with a remote API. checkFavourite reads favourite_thesaurus directly, while
 * checkStatus adds or removes the flag through the helper inherited from DatabaseHolder.
 * loadThesaurusWords serves a chapter's items from thesaurus_word when stored rows exist.
 * Otherwise it posts to the API and writes each returned context back with status "1", so the next
 * call finds those rows locally. Callbacks on the local path run synchronously, and the network
 * path calls back later from the Volley listeners.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.Chapter;
import app.data.model.ChapterItem;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.TextDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThesaurusRepository extends DatabaseHolder {
    private Context context;
    public ThesaurusRepository(Context context) { super(context); this.context = context; }

    /**
     * Reports whether a favourite_thesaurus row exists for the id. LIMIT 1 means the cursor holds
     * zero or one row, so a successful moveToFirst decides the answer.
     */
    public void checkFavourite(int thesaurusID, ResultCallback<Boolean> cb) {
        DictionaryDatabase databaseHelper = DictionaryDatabase.getInstance(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        Cursor cursor = sqliteDatabase.rawQuery("SELECT id,thesaurus_id FROM favourite_thesaurus WHERE thesaurus_id = " + thesaurusID + " LIMIT 1", null);
        boolean isFavourite = cursor.moveToFirst() && cursor.getCount() != 0;
        cb.onSuccess(isFavourite);
    }

    /**
     * Acts on the entry's current flag: status 1 removes the favourite row and reports delete <=
     * 0, and status 0 inserts one and reports insert > 0. Any other status returns without calling
     * the callback at all.
     */
    public void checkStatus(int thesaurusID, int status, ResultCallback<Boolean> cb) {
        if (status == 1) {
            long delete = helper.deleteFavouriteThesaurus(thesaurusID);
            cb.onSuccess(delete <= 0);
        } else if (status == 0) {
            long insert = helper.insertFavouriteThesaurus(thesaurusID);
            cb.onSuccess(insert > 0);
        }
    }

    /**
     * Loads a chapter's status-1 words from thesaurus_word. If there are none, it fetches them
     * online. Offline with nothing stored, it reports onError(null).
     */
    public void loadThesaurusWords(final Chapter chapter, final ResultCallback<ArrayList<ChapterItem>> callback) {
        // The list is final so the anonymous response listener can append to it and pass it on.
        final ArrayList<ChapterItem> items = new ArrayList<>();
        // A new DictionaryDatabase is built here rather than taken from the shared instance. It is
        // final because the response listener calls updateContextStatus on it after the request
        // returns.
        final DictionaryDatabase databaseHelper = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onComplete() { }
        });
        SQLiteDatabase sqliteDatabase = databaseHelper.getWritableDatabase();
        // Only rows with status 1 count as stored. updateContextStatus below is passed "1" for each row
        // fetched from the API.
        Cursor cursor = sqliteDatabase.rawQuery("SELECT id,groups,title,code,context,status FROM thesaurus_word WHERE thesaurus_id = " + chapter.getId() + " AND status = 1", null);
        if (cursor.moveToFirst() && cursor.getCount() != 0) {
            while (!cursor.isAfterLast()) {
                int id = Integer.parseInt(cursor.getString(0));
                String groups = cursor.getString(1);
                String title = cursor.getString(2);
                String code = cursor.getString(3);
                String context = cursor.getString(4);
                int status = Integer.parseInt(cursor.getString(5));
                // A decode failure is caught per row, so that item keeps its stored code and the
                // loop moves on to the next row.
                try {
                    code = TextDecoder.decode(code, AppConfig.DATA_KEY);
                } catch (Exception e) { e.printStackTrace(); }
                // Stored items carry the status read from the row, which the query restricts to 1.
                items.add(new ChapterItem(id, chapter, groups, title, code, context, status));
                cursor.moveToNext();
            }
            callback.onSuccess(items);
        } else if (NetworkUtils.isNetworkAvailable(context)) {
            // Not stored locally yet: fetch from the API and cache each item's context
            StringRequest post = new StringRequest(Request.Method.POST, "https://v2.dictionary-api.example/api/dictionaries/longman-dictionary-english/thesaurus-word/content",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                JSONObject response = new JSONObject(s);
                                // When success is not true the loop is skipped and onSuccess still
                                // runs with an empty list. Callers therefore see a refused request
                                // the same way as a chapter with no words.
                                if (Boolean.parseBoolean(response.getString("success"))) {
                                    JSONArray jsonArray = response.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonItem = jsonArray.getJSONObject(i);
                                        int id = Integer.parseInt(jsonItem.getString("id"));
                                        String groups = jsonItem.getString("groups");
                                        String title = jsonItem.getString("title");
                                        // Codes from the API are used as received, without the
                                        // TextDecoder step that stored rows go through.
                                        String code = jsonItem.getString("code");
                                        String context = jsonItem.getString("context");
                                        // Items built from the response get status 0 even though
                                        // their rows are written with "1". A first load and a
                                        // later cached load of the same chapter therefore differ
                                        // in this field.
                                        items.add(new ChapterItem(id, chapter, groups, title, code, context, 0));
                                        // Each context is cached as soon as it is parsed. A JSON
                                        // error partway leaves earlier rows cached and reports an
                                        // error.
                                        databaseHelper.updateContextStatus("thesaurus_word", id, context, "1");
                                    }
                                }
                                callback.onSuccess(items);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onError(null);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) { callback.onError(null); }
            }) {
                // Volley calls getHeaders and getParams when it sends the request, so the bearer
                // token is read from preferences at send time rather than when the request is
                // built.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    headers.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(ThesaurusRepository.this.context));
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // The chapter id is sent as decimal text, so id 42 is posted as "42".
                    params.put("thesaurus_id", "" + chapter.getId());
                    params.put("sign", AppUtils.getSignatureMd5(ThesaurusRepository.this.context));
                    return params;
                }
            };
            App.getInstance().addToRequestQueue(post);
        } else {
            callback.onError(null);
        }
    }
}
