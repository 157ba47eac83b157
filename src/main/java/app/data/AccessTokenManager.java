package app.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppPreferences;

/**
 * Makes sure an app access token is stored for the Bearer header of the API calls.
 */
public class AccessTokenManager {
    private Context context;

    public AccessTokenManager(Context context) {
        this.context = context;
    }

    /**
     * A stored token is reported at once. Otherwise one is asked from the token endpoint; its JSON
     * answer is stored as it came, so AppPreferences.parseAccessToken reads access_token from it.
     */
    public void ensureAccessToken(final ResultCallback<String> callback) {
        String token = AppPreferences.parseAccessToken(context);
        if (!token.equals("")) {
            callback.onSuccess(token);
            return;
        }
        StringRequest request = new StringRequest(
                Request.Method.GET,
                "http://v2.lexicon-service.example/api/lmdict/token/refresh",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AppPreferences.setAccessToken(context, response);
                        String token = AppPreferences.parseAccessToken(context);
                        if (!token.equals("")) {
                            callback.onSuccess(token);
                        } else {
                            callback.onError(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(String.valueOf(error.getMessage()));
                    }
                }
        );
        App.getInstance().addToRequestQueue(request);
    }
}
