package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.FirstLoadInterstitialAdActivity;
import dictionary.english.freeapptck.view.MainActivity;

/** The interstitial first screen from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class FirstLoadInterstitialAdActivityTest {

    /** No ad loads on the ads stand-in: the spinner stays and the app goes on to MainActivity. */
    @Test
    public void noAdGoesOnToMain() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.installDatabase();
        FirstLoadInterstitialAdActivity screen = Robolectric.buildActivity(FirstLoadInterstitialAdActivity.class,
                new Intent(app, FirstLoadInterstitialAdActivity.class)).create().start().resume().get();
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar).getVisibility());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
