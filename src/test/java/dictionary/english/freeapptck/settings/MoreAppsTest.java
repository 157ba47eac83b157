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
import dictionary.english.freeapptck.view.UsAppActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /** Waits for the catalog's three "dict" apps in the screen's list and taps the row view with the given id in the second one. */
    private static Intent tapSecond(Activity activity, RecyclerView list, int rowId) {
        TestSupport.idleUntil(() -> list.getChildCount() == 3, 10000);
        list.getChildAt(1).findViewById(rowId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void catalogListsOpenTheStorePage() {
        TestSupport.server();
        Activity dictionaries = Robolectric.buildActivity(DictionaryUsActivity.class).setup().get();
        RecyclerView list = dictionaries.findViewById(R.id.recyclerList);
        Intent store = tapSecond(dictionaries, list, R.id.rlItem);
        assertEquals(STORE + "com.example.dictionary.english", store.getDataString());
        assertEquals("English Dictionary", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle2)).getText().toString());

        Activity apps = Robolectric.buildActivity(UsAppActivity.class).setup().get();
        list = apps.findViewById(R.id.recyclerList);
        assertEquals(STORE + "com.example.dictionary.english", tapSecond(apps, list, R.id.rlItem).getDataString());
        assertEquals("English Dictionary", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        Activity drawerHost = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        list = drawerHost.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.recyclerList);
        assertEquals(STORE + "com.example.dictionary.english", tapSecond(drawerHost, list, R.id.rlIcon).getDataString());
    }
}
