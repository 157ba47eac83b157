/*
 * Application subclass that stores itself as a process-wide instance in onCreate and owns one
 * lazily created Volley request queue. Every request added through it is tagged with the class's
 * simple name, so they can be cancelled together by that tag.
 */
package dictionary.english.freeapptck.utils;

import android.app.Application;

public class App extends Application {

    public static final String TAG = App.class.getSimpleName();

    private static App instance;
    private com.android.volley.RequestQueue requestQueue;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(com.android.volley.Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public com.android.volley.RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
