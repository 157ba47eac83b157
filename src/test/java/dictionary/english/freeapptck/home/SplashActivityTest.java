/*
 * Checks the two ways SplashActivity hands over to MainActivity. On a first run it shows a
 * progress bar, copies the asset database and then starts the next screen. On a later run it hides
 * the bar and starts the screen after a short delay.
 */
package dictionary.english.freeapptck.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** First start: the bar shows while the asset database is copied; its ProgressListener then opens MainActivity. */
    @Test
    public void firstStartCopiesDatabaseThenOpensMain() {
        TestSupport.server();
        // resetSingletons runs in place of installDatabase, which gives the first-start path.
        TestSupport.resetSingletons();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());

        // onComplete opens MainActivity from inside the loader's constructor, before the field is set.
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null && splash.loader != null, 10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The copied database is read through the loader the splash kept; id 1 is bound through
        // the ? placeholder, and the try block closes the cursor.
        try (Cursor c = splash.loader.getReadableDatabase().rawQuery("SELECT word FROM word WHERE id = ?", new String[]{"1"})) {
            c.moveToFirst();
            assertEquals("apple", c.getString(0));
        }
    }

    /** A later start (MainActivity has run once) opens MainActivity straight away, without the bar. */
    @Test
    public void laterStartOpensMainStraightAway() {
        TestSupport.server();
        TestSupport.installDatabase();
        // setup runs create, start and resume on a MainActivity, the first run that the
        // later-start path depends on.
        Robolectric.buildActivity(MainActivity.class).setup();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        // Only 200 ms pass, with no idleUntil, so the start must follow within that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
