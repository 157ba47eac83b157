/*
 * Fetches two remote lists over HTTP through the app-wide Volley queue: dictionary packs from
 * AppConfig.STORE_LIST_URL, and other apps from a list endpoint filtered by type. Both static
 * methods send a bearer token from AppPreferences and parse a JSON object whose data array holds
 * one item per entry. Model objects are built field by field from each item. Results arrive later
 * through the callback, after the method has returned, and a malformed body yields the items
 * parsed before the error.
 */
package app.data;

import android.content.Context;

import app.data.model.DictionaryInfo;
import app.data.model.FavouriteWord;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteCatalog {
    public static void loadPacks(Context context, ResultCallback<ArrayList<DictionaryInfo>> callback) {
        ArrayList<DictionaryInfo> dictionaries = new ArrayList();
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, AppConfig.STORE_LIST_URL, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success is signalled by a "code" field that parses to 1; any other value
                    // leaves the list empty, and that empty list is still delivered through
                    // onSuccess.
                    if (Integer.parseInt(json.getString("code")) == 1) {
                        JSONArray data = json.getJSONArray("data");
                        // Each field is read with getString, so a missing key throws JSONException
                        // and stops the loop. Items added earlier stay in the list: if the third
                        // of five items lacks "img", two packs are delivered.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);

                            int id = Integer.parseInt(item.getString("id"));
                            String name = item.getString("name");
                            String pack = item.getString("pack");
                            String img = item.getString("img");
                            String description = item.getString("description");
                            // The constructor takes description before img and pack, which differs
                            // from the order the fields are read in.
                            DictionaryInfo dict = new DictionaryInfo(id, name, description, img, pack);
                            dictionaries.add(dict);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onSuccess(dictionaries);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // On a network or HTTP error, onError receives the same list, which is still empty
                // at that point.
                callback.onError(dictionaries);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                HashMap<String, String> params = new HashMap();
                params.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(context));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    public static void loadMoreApps(Context context, String type, ResultCallback<ArrayList<FavouriteWord>> callback) {
        ArrayList<FavouriteWord> stores = new ArrayList();
        // The type is concatenated into the query string as given.
        String url = "http://v2.dictionary-api.example/api/moreapp/list?type=" + type;
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // This endpoint signals success with a "success" field parsed as a boolean
                    // rather than a numeric code; Boolean.parseBoolean accepts "true" in any
                    // letter case.
                    if (Boolean.parseBoolean(json.getString("success"))) {
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject item = data.getJSONObject(i);
                            int id = Integer.parseInt(item.getString("id"));
                            String name = item.getString("name");
                            String pack = item.getString("pack");
                            String img = item.getString("img");
                            // rate must be a numeric string, like id.
                            int rate = Integer.parseInt(item.getString("rate"));
                            FavouriteWord dict = new FavouriteWord(id, name, pack, img, rate);
                            stores.add(dict);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onSuccess(stores);
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                // Errors here also go to onSuccess with the empty list, so callers of this method
                // never see onError.
                callback.onSuccess(stores);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                HashMap<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                params.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(context));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
