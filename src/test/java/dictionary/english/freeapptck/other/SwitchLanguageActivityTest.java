package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.view.SwitchLanguageActivity;

/** The language dialog from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class SwitchLanguageActivityTest {

    /** It offers the app's two dictionaries in a 270 x 181 dp window, not full screen. */
    @Test
    public void showsTheTwoDictionariesInASmallWindow() {
        SwitchLanguageActivity screen = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        assertEquals("English - English", ((TextView) screen.findViewById(R.id.tvEnglishSpanish)).getText().toString());
        assertEquals("English - Thai", ((TextView) screen.findViewById(R.id.tvSpanishEnglish)).getText().toString());

        float density = Resources.getSystem().getDisplayMetrics().density;
        assertEquals((int) (270 * density), screen.getWindow().getAttributes().width);
        assertEquals((int) (181 * density), screen.getWindow().getAttributes().height);
    }
}
