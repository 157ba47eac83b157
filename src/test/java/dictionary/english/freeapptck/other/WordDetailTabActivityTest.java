/*
 * Searches the word store for "quick" and passes the resulting Word list through a WORD bundle
 * with index 0 to the tabbed entry screen. It then idles until the Longman tab's WebView has
 * received HTML with the expected definition, and checks the page title and the first tab's label.
 * The page helper turns "nothing loaded yet" into an empty string, so the wait loop can poll
 * safely.
 */
package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.data.ResultCallback;
import app.data.WordStore;
import app.data.model.Word;
import com.astuetz.PagerSlidingTabStrip;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.WordDetailTabActivity;

/** The tabbed entry screen from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class WordDetailTabActivityTest {

    /** 'quickly' has no content in the database: the Longman tab shows it as the server sends it. */
    @Test
    public void showsTheEntry() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.installDatabase();
        final ArrayList<Word> results = new ArrayList<>();
        // The callback copies the found words into results. The bundle below is built from that
        // list, so the test relies on the callback having filled it by then.
        new WordStore(app).searchWords("quick", "search", "start", new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> words) {
                results.addAll(words);
            }

            @Override
            public void onError(ArrayList<Word> words) {
            }
        });
        Bundle extras = new Bundle();
        // The whole ArrayList is stored as one Serializable under "objects", and the activity
        // picks the entry to show by "index".
        extras.putSerializable("objects", results);
        extras.putInt("index", 0);
        extras.putString("type", "");
        Intent intent = new Intent(app, WordDetailTabActivity.class).putExtra("WORD", extras);
        WordDetailTabActivity screen = Robolectric.buildActivity(WordDetailTabActivity.class, intent).setup().get();

        // The Longman content arrives asynchronously, so the looper is idled until the definition
        // text shows up, with 10000 as the limit.
        TestSupport.idleUntil(() -> page(screen).contains("fast, or in a short time"), 10000);
        assertTrue(page(screen).contains("<h1 class=\"pagetitle\">quickly</h1>"));
        // PagerSlidingTabStrip keeps its tab views inside a LinearLayout, which is its first
        // child. The tab at index 0 is read as a TextView.
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) screen.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("Longman", ((TextView) tabs.getChildAt(0)).getText().toString());
    }

    /**
     * Returns the HTML from the Longman tab's last loadDataWithBaseURL call, or "" if nothing has
     * been loaded yet. This keeps contains() in the wait predicate from hitting a null before the
     * page arrives.
     */
    private static String page(WordDetailTabActivity screen) {
        // The WebView is reached through the activity's longmanFragment field and that fragment's
        // own view.
        WebView web = screen.longmanFragment.getView().findViewById(R.id.webview);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
