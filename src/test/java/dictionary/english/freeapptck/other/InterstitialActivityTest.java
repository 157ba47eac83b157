package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.AdMinh.InterstitialActivity;

/** The in-house interstitial from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    /** No ad is available: no image or video shows, only the spinner; No closes the screen. */
    @Test
    public void noAdShowsNothing() {
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ivImage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.vvVideo).getVisibility());
        assertEquals("Open", ((TextView) screen.findViewById(R.id.tva)).getText().toString());
        screen.findViewById(R.id.tvNo).performClick();
        assertTrue(screen.isFinishing());
    }
}
