/*
 * Checks that an install older than the latest version the server reports is offered an update,
 * and that accepting the offer opens the store page. The test lowers the package's versionCode
 * before MainActivity is built, then gathers every activity intent that main starts until one
 * targets ConfirmNotification2Activity. After checking the prompt text and two stored preferences,
 * it builds the prompt from that captured intent, taps OK, and passes the prompt's result back to
 * main. Main then starts a view intent for the store listing.
 */
package dictionary.english.freeapptck.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void olderVersionIsOfferedTheUpdateAndFlagsAreStored() {
        // The database and server are prepared first, and versionCode is set to 0 before
        // buildActivity, so main's startup already sees the older version.
        TestSupport.installDatabase();
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // the stand-in server's latest version is 1; this install is older
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getNextStartedActivity removes each intent from the queue as it reads it, so every
        // intent is kept here, including any started before the prompt.
        List<Intent> started = new ArrayList<>();
        // The wait ends at the first intent naming ConfirmNotification2Activity, or after 10000
        // ms, so any earlier intents are skipped.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) started.add(next);
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(ConfirmNotification2Activity.class.getName());
        }, 10000);
        // The predicate stops on the first match, so the last intent collected is the prompt.
        Intent prompt = started.get(started.size() - 1);
        assertEquals(main.getString(R.string.update_version), prompt.getStringExtra("DESCRIPTION"));
        // Along with showing the prompt, the version response leaves the page-limit flag off and
        // the stored package name empty.
        assertFalse(AppPreferences.getPageLimitEnabled(app));
        assertEquals("", AppPreferences.getPackageName(app));

        // Building the prompt from the captured intent gives it the same DESCRIPTION extra main
        // sent.
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, prompt).setup().get();
        confirm.findViewById(R.id.tvOk).performClick();
        // receiveResult calls main's onActivityResult with the prompt's result code and data, as
        // the system would once the prompt finishes.
        shadowOf(main).receiveResult(prompt, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        // The store intent's data is the details page for the app's own package id.
        assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck",
                shadowOf(main).getNextStartedActivity().getDataString());
    }
}
