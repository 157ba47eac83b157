package app.data;

import android.content.Context;
import android.widget.Toast;

import app.data.model.Word;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a word's context from the remote API when it has not been stored yet.
 */
public class ContextLoader {
    private Context context;

    public ContextLoader(Context context) { this.context = context; }

    /**
     * Calls back only when a context is already set or a response arrives and parses. Offline it
     * shows a toast, and a failed request calls onError.
     */
    public void loadContext(final Word word, final ResultCallback<Word> callback) {
        // An empty context means not fetched yet. Any other value, "N/A" included, is handed
        // straight back. getOxfordContent() must not return null.
        if (word.getOxfordContent().equals("") && !word.getOxfordContent().equals("N/A")) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The body comes from getParams, sent form-encoded as the header below declares.
                StringRequest post = new StringRequest(Request.Method.POST, "https://v2.dictionary-api.example/api/dictionaries/oxford-learners-english/content-2",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                String context;
                                try {
                                    JSONObject response = new JSONObject(s);
                                    // "success" is read as a string, so only the text "true" (any
                                    // case) counts. Anything else sets "N/A", so a later
                                    // loadContext on this Word returns at once.
                                    if (Boolean.parseBoolean(response.getString("success"))) {
                                        JSONObject jsonItem = response.getJSONObject("data");
                                        context = jsonItem.getString("context");
                                    } else {
                                        context = "N/A";
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed response leaves the context empty, so the next
                                    // call asks again.
                                    context = "";
                                }
                                word.setOxfordContent(context);
                                callback.onSuccess(word);
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) { callback.onError(word); }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        headers.put("Authorization", "Bearer " + AppPreferences.parseAccessToken(ContextLoader.this.context));
                        return headers;
                    }

                    @Override
                    public Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("word", word.getWord());
                        params.put("type", word.getType());
                        return params;
                    }
                };
                App.getInstance().addToRequestQueue(post);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else {
            callback.onSuccess(word);
        }
    }
}
