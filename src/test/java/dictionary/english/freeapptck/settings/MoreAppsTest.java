/*
 * Checks that the app catalog appears in three places and that tapping a row opens that app's
 * store page. The three places are the drawer's dictionaries screen, the more-apps screen and the
 * side list inside the translator. Two helpers serve all three: fromDrawer opens a screen from the
 * home screen's drawer, and tapSecond waits for the catalog rows, clicks one view in the second
 * row and returns the intent that click started. One MainActivity handles the three drawer clicks
 * in turn, since each getNextStartedActivity call consumes the intent it returns.
 */
package dictionary.english.freeapptck.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.translate.TranslateActivity;
import dictionary.english.freeapptck.view.DictionaryUsActivity;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.UsAppActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /**
     * This is the prefix of every expected store link; the app's package id is appended to it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** Waits for the catalog's three "dict" apps in the screen's list and taps the row view with the given id in the second one. */
    private static Intent tapSecond(Activity activity, RecyclerView list, int rowId) {
        // Rows must be laid out as child views, not just held in the adapter, because the click
        // goes to a view inside a row. The wait ends once there are exactly three children.
        TestSupport.idleUntil(() -> list.getChildCount() == 3, 10000);
        // Index 1 is the second row, whose app id and title the test checks.
        list.getChildAt(1).findViewById(rowId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen a drawer item of the home screen starts. */
    private static Activity fromDrawer(MainActivity main, int item, Class<? extends Activity> screen) {
        // The clicked drawer item's intent is asserted against screen before the screen is built
        // from it.
        main.findViewById(item).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    /** The drawer's "Dictionaries" and "More apps" screens and the translator's side list show the catalog; a row opens its store page. */
    @Test
    public void catalogListsOpenTheStorePage() {
        TestSupport.server();
        TestSupport.installDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity dictionaries = fromDrawer(main, R.id.rlDictionaryUs, DictionaryUsActivity.class);
        RecyclerView list = dictionaries.findViewById(R.id.recyclerList);
        Intent store = tapSecond(dictionaries, list, R.id.rlItem);
        assertEquals(STORE + "com.example.dictionary.english", store.getDataString());
        // The dictionaries screen shows the app title in tvTitle2, while the more-apps screen
        // below uses tvTitle.
        assertEquals("English Dictionary", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle2)).getText().toString());

        Activity apps = fromDrawer(main, R.id.rlUsApp, UsAppActivity.class);
        list = apps.findViewById(R.id.recyclerList);
        assertEquals(STORE + "com.example.dictionary.english", tapSecond(apps, list, R.id.rlItem).getDataString());
        assertEquals("English Dictionary", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        Activity drawerHost = fromDrawer(main, R.id.rlTranslate, TranslateActivity.class);
        // The translator's catalog list sits inside its navigation drawer view, so it is looked up
        // under fragment_navigation_drawer, and its tap target is rlIcon rather than rlItem.
        list = drawerHost.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.recyclerList);
        assertEquals(STORE + "com.example.dictionary.english", tapSecond(drawerHost, list, R.id.rlIcon).getDataString());
    }
}
