/*
 * Sends account requests as form POSTs through Volley on App's shared request queue. Results
 * arrive later through ResultCallback. On success the raw response string is passed on. On any
 * Volley error, onError receives null, so the error detail is not forwarded. No extra headers are
 * added, and each request's parameters come from getParams when Volley builds the body.
 */
package app.data;

import android.content.Context;

import app.data.model.DownloadRecord;

import dictionary.english.freeapptck.utils.App;

import java.util.HashMap;
import java.util.Map;

public class UserApi {
    private Context context;

    public UserApi(Context context){
        this.context = context;
    }


    /**
     * Posts email and password as form parameters and passes the raw response string to
     * callback.onSuccess. A failed request calls callback.onError.
     */
    public void login(String email, String password, final ResultCallback<String> callback) {
        String url = "https://v2.api.example/api/lmdict/user/login";
        // Method 1 is Volley's Request.Method.POST.
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                1, // POST
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // The VolleyError is dropped; callers receive null whatever the failure
                        // was.
                        callback.onError(null);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                return new HashMap<>();
            }
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // Queuing starts the request; the listeners run on the main thread after this method has
        // returned.
        App.getInstance().addToRequestQueue(request);
    }

    /**
     * Registers an account built from a DownloadRecord. Its title is sent as firstname, its path
     * as lastname and its url as email, with password alongside. Responses and errors are handled
     * as in login.
     */
    public void register(DownloadRecord download, String password, final ResultCallback<String> callback) {
        String url = "https://v2.api.example/api/lmdict/user/register";
        com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
                1, // POST
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        callback.onError(null);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
                return new HashMap<>();
            }
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("firstname", download.getTitle());
                params.put("lastname", download.getPath());
                params.put("email", download.getUrl());
                params.put("password", password);
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }
}
