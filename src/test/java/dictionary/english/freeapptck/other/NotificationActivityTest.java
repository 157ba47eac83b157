/*
 * Starts the notice dialog with a DESCRIPTION extra, checks that the description text view shows
 * the same string, and checks that clicking OK leaves the activity finishing.
 */
package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.popup.NotificationActivity;

/** The older notice dialog, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    /** It shows the description and OK closes it. */
    @Test
    public void showsDescriptionAndOkCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class)
                .putExtra("DESCRIPTION", "No connection");
        // setup() carries the activity through create, start and resume, so the description is
        // already bound.
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        assertEquals("No connection", ((TextView) screen.findViewById(R.id.tvDescription)).getText().toString());
        screen.findViewById(R.id.btnOk).performClick();
        // isFinishing() is true once finish() has been called on the activity.
        assertTrue(screen.isFinishing());
    }
}
