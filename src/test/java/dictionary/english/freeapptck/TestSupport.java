package dictionary.english.freeapptck;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import app.data.db.DictionaryDatabase;
import stubserver.StubServer;

/** What the tests share: the copied asset database, the stand-in server, and waiting on the main looper. */
public final class TestSupport {
    private static StubServer server;

    private TestSupport() {
    }

    /**
     * Drops the database singleton that an earlier test left behind: Robolectric gives each test a new
     * application and data folder, but keeps static fields.
     */
    public static void resetSingletons() {
        try {
            java.lang.reflect.Field instance = DictionaryDatabase.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the asset database as SplashActivity does on a first start (after resetSingletons). */
    public static DictionaryDatabase installDatabase() {
        resetSingletons();
        return new DictionaryDatabase(RuntimeEnvironment.getApplication(), new DictionaryDatabase.ProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int percentage) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Starts the stand-in server once for the whole run; it sets the JVM's proxy properties to itself. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network answers are posted to it), or fails after the timeout. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Steps that may throw, run by whileServerUnreachable. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the http proxy pointed at a closed port, so every http request fails to connect; the stand-in comes back after. */
    public static void whileServerUnreachable(Steps steps) throws Exception {
        server();
        String proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
    }
}
