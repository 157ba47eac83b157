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

    /** It shows both language pairs in a 270 x 181 dp window. */
    @Test
    public void showsBothPairsAsDialog() {
        SwitchLanguageActivity screen = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();

        assertEquals("English - Spanish", ((TextView) screen.findViewById(R.id.tvEnglishSpanish)).getText().toString());
        assertEquals("Spanish - English", ((TextView) screen.findViewById(R.id.tvSpanishEnglish)).getText().toString());
        float density = Resources.getSystem().getDisplayMetrics().density;
        assertEquals((int) (270 * density), screen.getWindow().getAttributes().width);
    }
}
