/*
 * Starts the confirm dialog with a DESCRIPTION extra, checks that the text view shows it, then
 * clicks OK. It then checks that the dialog is finishing and what it hands back: the result code
 * and a result intent whose TYPE extra is "OK".
 */
package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.popup.ConfirmNotificationActivity;

/** The older confirm dialog, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmNotificationActivityTest {

    /** It shows the description; OK closes it with result 1456 and TYPE "OK". */
    @Test
    public void okReturnsTypeOk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmNotificationActivity.class)
                .putExtra("DESCRIPTION", "Delete all favourites?");
        // setup() runs the full create, start and resume sequence, so the view is populated before
        // any lookup.
        ConfirmNotificationActivity screen = Robolectric.buildActivity(ConfirmNotificationActivity.class, intent).setup().get();

        assertEquals("Delete all favourites?", ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());
        screen.findViewById(R.id.btnOk).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric's activity shadow keeps the code and intent passed to setResult, so both can
        // be read after the click.
        assertEquals(1456, shadowOf(screen).getResultCode());
        assertEquals("OK", shadowOf(screen).getResultIntent().getStringExtra("TYPE"));
    }
}
