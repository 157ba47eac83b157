/*
 * Handles per-entry culture state: whether an entry is a favourite, toggling that favourite, and
 * loading an entry's full context text. Toggling goes through the helper inherited from
 * DatabaseHolder, while the other two methods open a DictionaryDatabase of their own.
 * loadCultureContent first looks for stored context with status 1. On a miss it posts the entry's
 * spelling, a signature and a bearer token through the app-wide Volley queue, answers the callback
 * from the response, and hands non-empty content back to the helper.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.WordListItem;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CultureStore extends DatabaseHolder {
    /**
     * Kept apart from the inherited context field so that the static getContext accessor can reach
     * it from the anonymous request subclass.
     */
    private Context storeContext;

    public CultureStore(Context context) {
        super(context);
        this.storeContext = context;
    }

    /**
     * Inside the anonymous StringRequest below, this refers to the request, so the code passes
     * CultureStore.this here to read the store's context.
     */
    public static Context getContext(CultureStore store) {
        return store.storeContext;
    }

    public void isFavourite(int id, ResultCallback<Boolean> callback) {
        DictionaryDatabase dbHelper = DictionaryDatabase.getInstance(storeContext, new DictionaryDatabase.ProgressListener() {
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
        // The id is an int, so the text spliced into the SQL is a plain number; LIMIT 1 stops the
        // check at the first matching favourite row.
        Cursor cursor = db.rawQuery("SELECT id,culture_id FROM favourite_culture WHERE culture_id = " + id + " LIMIT 1", null);
        // This is true exactly when at least one favourite row exists for this id.
        boolean success = (cursor.moveToFirst() && cursor.getCount() != 0);
        callback.onSuccess(success ? true : false);
    }

    // Toggles the favourite and reports the resulting state; other status values report nothing.
    public void queryFavouriteState(int id, int status, ResultCallback<Boolean> callback) {
        boolean success = false;
        if (status == 1) {
            // The callback receives the new favourite state, not whether the write worked. For
            // example, with status 1 and one row deleted, 1 <= 0 is false, so the caller gets
            // false (no longer a favourite). With status 0, a positive insert result gives true.
            success = helper.deleteFavouriteCulture(id) <= 0;
        } else if (status == 0) {
            success = helper.insertFavouriteCulture(id) > 0;
        } else {
            // Any status other than 0 or 1 returns without calling the callback.
            return;
        }
        callback.onSuccess(success);
    }

    public void loadCultureContent(WordListItem item, ResultCallback<WordListItem> callback) {
        // A new DictionaryDatabase is built here instead of the shared instance, and this same
        // helper is used again inside the response listener.
        DictionaryDatabase dbHelper = new DictionaryDatabase(storeContext, new DictionaryDatabase.ProgressListener() {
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
        // Only rows with status 1 count as having stored content; any other row falls through to
        // the network path.
        Cursor cursor = db.rawQuery("SELECT context FROM culture WHERE id = " + item.getId() + " AND status = 1 LIMIT 1", null);
        boolean success = (cursor.moveToFirst() && cursor.getCount() != 0);
        if (success) {
            // The context text goes into the item through setCode, so after this call the item's
            // code field holds the content.
            item.setCode(cursor.getString(0));
            callback.onSuccess(item);
        } else {
            // Without a network connection, onError is called with the unchanged item.
            if (NetworkUtils.isNetworkAvailable(storeContext)) {
                com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.POST, "http://v2.dictionary-api.example/api/dictionaries/longman-dictionary-english/culture/content", new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String content = "";
                        try {
                            JSONObject json = new JSONObject(response);
                            // The server sends success as a string field. If it parses as false,
                            // or JSON parsing throws, content stays empty.
                            content = Boolean.parseBoolean(json.getString("success")) ? json.getJSONObject("data").getString("context") : "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // onSuccess fires even with empty content; only a Volley error reaches
                        // onError.
                        item.setCode(content);
                        callback.onSuccess(item);
                        if (!content.isEmpty()) {
                            // Only non-empty content is handed to the helper, together with the
                            // table name and "1", the same status value the local lookup above
                            // requires.
                            dbHelper.updateThesaurusContext("culture", item, "1");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        callback.onError(item);
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                        HashMap<String, String> params = new HashMap();
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        // The token is read from preferences when Volley asks for headers, not
                        // when the request is built.
                        params.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(CultureStore.getContext(CultureStore.this)));
                        return params;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        HashMap<String, String> params = new HashMap();
                        // The server identifies the entry by its spelling, which is sent
                        // form-encoded together with the value from AppUtils.getSignatureMd5.
                        params.put("code", item.getSpelling());
                        params.put("sign", AppUtils.getSignatureMd5(CultureStore.getContext(CultureStore.this)));
                        return params;
                    }
                };

                // The request runs asynchronously, so the callback fires later, after this method
                // has returned.
                App.getInstance().addToRequestQueue(request);
            } else {
                callback.onError(item);
            }
        }
    }
}
