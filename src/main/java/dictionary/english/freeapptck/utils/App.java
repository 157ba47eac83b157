package dictionary.english.freeapptck.utils;

import android.app.Application;

/**
 * Registered as the Application, so onCreate runs before any activity or receiver.
 */
public class App extends Application {

    public static final String TAG = App.class.getSimpleName();

    /**
     * Set in onCreate; getInstance returns null until then.
     */
    private static App instance;
    private c.a.a.n requestQueue;

    public static synchronized App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(c.a.a.m<T> req) {
        req.Z(TAG);
        getRequestQueue().a(req);
    }

    /**
     * Created lazily on first use from the application context.
     */
    public c.a.a.n getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = c.a.a.v.m.a(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
