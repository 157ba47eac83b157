/*
 * Handles the favourite flag and the text content of a single collocation. The favourite check and
 * toggle use the local favourite_collocations table, through getInstance and the inherited helper.
 * Content is served from the local collocations row when its status is 1. Otherwise it is fetched
 * from the server with a bearer token and an app signature, and a non-empty answer is written back
 * with status "1", so later calls can be answered offline. The network path is asynchronous;
 * everything else calls back before returning.
 */
package app.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.db.DictionaryDatabase;
import app.data.model.WordDetail;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollocationRepository extends DatabaseHolder {

    private Context context;

    public CollocationRepository(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Reports true when any favourite_collocations row points at this id.
     */
    public void isCollocationFavourite(int id, ResultCallback<Boolean> callback) {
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
        Cursor cursor = database.rawQuery("SELECT id,collocations_id FROM favourite_collocations WHERE collocations_id = " + id + " LIMIT 1", null);
        boolean value;
        if (cursor.moveToFirst()) {
            // moveToFirst succeeds only when there is at least one row, so value is true here.
            value = cursor.getCount() != 0;
        } else {
            value = false;
        }
        callback.onSuccess(value);
    }

    // count 1 removes the favourite, count 0 adds it; any other value reports nothing
    public void checkCountByType(int id, int count, ResultCallback<Boolean> callback) {
        // The reported value is whether the collocation is a favourite afterwards. A delete that
        // removes rows (result > 0) gives false, and a successful insert gives true.
        boolean value;
        if (count == 1) {
            long updatedId = helper.deleteFavouriteCollocation(id);
            value = updatedId <= 0;
        } else if (count == 0) {
            long updatedId = helper.insertFavouriteCollocation(id);
            value = updatedId > 0;
        } else {
            return;
        }
        callback.onSuccess(value);
    }

    /**
     * Puts the collocation text into wordDetail through setCode. A local row with status 1 answers
     * at once. Otherwise the method needs a network connection, and sends onError with the object
     * unchanged when it is offline or the request fails.
     */
    public void loadCollocationContent(final WordDetail wordDetail, final ResultCallback<WordDetail> callback) {

        DictionaryDatabase db = new DictionaryDatabase(context, new DictionaryDatabase.ProgressListener() {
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
        // status = 1 marks a row whose context has been cached. Rows with any other status fall
        // through to the server.
        Cursor cursor = database.rawQuery("SELECT context FROM collocations WHERE id = " + wordDetail.getId() + " AND status = 1 LIMIT 1", null);
        String collocationContent;
        if (cursor.moveToFirst()) {
            if (cursor.getCount() != 0) {
                collocationContent = cursor.getString(0);
                wordDetail.setCode(collocationContent);
                callback.onSuccess(wordDetail);
                return;
            }
        }
        if (NetworkUtils.isNetworkAvailable(context)) {
            final StringRequest request = new StringRequest(Request.Method.POST, "http://v2.lexicon-service.example/api/dictionaries/longman-collocations/content", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String code;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean requestResult = Boolean.parseBoolean(jsonObject.getString("success"));
                        // A "success" that is not "true", or unparsable JSON, gives an empty code.
                        // This is still delivered through onSuccess, not onError.
                        if (requestResult) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            code = jsonData.getString("context");
                        } else
                            code = "";
                    } catch (JSONException e) {
                        code = "";
                        e.printStackTrace();
                    }
                    wordDetail.setCode(code);
                    callback.onSuccess(wordDetail);
                    // Only non-empty content is cached, so a failed fetch is retried on the next
                    // call instead of being stored as status 1.
                    if (!code.isEmpty()) {
                        db.updateCollocationContext("collocations", wordDetail, "1");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    callback.onError(wordDetail);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    // The bearer token comes from AppPreferences.parseAccessToken on each send. It
                    // is not taken from a profile refreshed here.
                    headers.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(context));
                    return headers;
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("id", wordDetail.getId() + "");
                    // The request sends the collocation id together with the signature value from
                    // AppUtils.getSignatureMd5 for this context.
                    map.put("sign", AppUtils.getSignatureMd5(context));
                    return map;
                }
            };

            App.getInstance().addToRequestQueue(request);
        } else {
            callback.onError(wordDetail);
        }
    }

}
