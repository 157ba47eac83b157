package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.DownloadDataActivity;
import dictionary.english.freeapptck.view.PremiumActivity;

/** The older pack list from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class DownloadDataActivityTest {

    /** The rows take the theme colour and a pack row leads to the premium page. */
    @Test
    public void packRowOpensPremium() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.installDatabase();
        DownloadDataActivity screen = Robolectric.buildActivity(DownloadDataActivity.class,
                new Intent(app, DownloadDataActivity.class)).setup().get();

        assertEquals(Color.parseColor("#025197"),
                ((ColorDrawable) screen.findViewById(R.id.rlSubDownloadCulture).getBackground()).getColor());
        screen.findViewById(R.id.rlCulture).performClick();
        assertEquals(PremiumActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
