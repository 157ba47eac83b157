/*
 * Robolectric tests that three help screens open from their entry points and show their text: two
 * from the home screen's drawer, one from the settings screen. Each test clicks the entry view and
 * takes the intent that the launching activity recorded. It checks the target class, then builds
 * the target activity from that same intent, so the page gets the extras a real start would pass.
 */
package dictionary.english.freeapptck.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.PronunciationActivity;
import dictionary.english.freeapptck.view.RulesActivity;
import dictionary.english.freeapptck.view.SettingActivity;
import dictionary.english.freeapptck.view.SpecialSignsActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /** Drawer "Pronunciation" opens the pronunciation help; its close button ends it. */
    @Test
    public void drawerPronunciationShowsHelp() {
        Activity page = openFromDrawer(R.id.rlPronunciation, PronunciationActivity.class);
        assertTrue(text(page).contains("BrE"));
        // isFinishing reports that finish() was called on the page; the activity object itself is
        // still alive under the test.
        page.findViewById(R.id.ivClose).performClick();
        assertTrue(page.isFinishing());
    }

    /** Drawer "Special signs" opens the list of signs used in the entries. */
    @Test
    public void drawerSpecialSignsShowsSigns() {
        Activity page = openFromDrawer(R.id.rlSpecialSigns, SpecialSignsActivity.class);
        assertTrue(text(page).contains("[C] countable noun"));
    }

    /** Settings "Rules" opens the rules of use. */
    @Test
    public void settingsRulesShowsRules() {
        TestSupport.installDatabase();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rlRules).performClick();
        // getNextStartedActivity removes the intent it returns, so this is the intent the rlRules
        // click started and no earlier one.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(RulesActivity.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RulesActivity.class, next).setup().get();
        assertTrue(text(page).contains("personal study"));
    }

    /**
     * Installs the fixtures, builds the home screen through its full lifecycle and clicks the
     * drawer item. It then asserts that the recorded intent targets expected and returns expected
     * built from that intent. A wrong target therefore fails here, before any page text is read.
     */
    private static Activity openFromDrawer(int itemId, Class<? extends Activity> expected) {
        TestSupport.server();
        TestSupport.installDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(itemId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /**
     * All three pages keep their text in a view with id tvContent; if a page lacks it,
     * findViewById returns null and getText fails with a NullPointerException.
     */
    private static String text(Activity page) {
        return ((TextView) page.findViewById(R.id.tvContent)).getText().toString();
    }
}
