/*
 * Builds the test viewer with an 'English tests' Category passed in a Bundle under TEST_CATEGORY,
 * then reads the HTML that the menu WebView was given and clicks the menu button to open the left
 * panel. The server and database are prepared before the activity is built, because the menu is
 * filled while the activity is being set up.
 */
package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.model.Category;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.BaiTestActivity;

/** The single-page test viewer from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class BaiTestActivityTest {

    /** The left menu lists the child categories of 'English tests' and the menu button opens it. */
    @Test
    public void menuListsChildCategories() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.installDatabase();
        Bundle bundle = new Bundle();
        // The Category goes into an inner Bundle, and that Bundle is the TEST_CATEGORY extra, so
        // the activity gets it at creation.
        bundle.putSerializable("CATEGORY", new Category(501, "English tests", "tests", 0));
        BaiTestActivity screen = Robolectric.buildActivity(BaiTestActivity.class,
                new Intent(app, BaiTestActivity.class).putExtra("TEST_CATEGORY", bundle)).setup().get();

        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and its data
        // field holds the raw HTML string.
        String menu = shadowOf((WebView) screen.findViewById(R.id.webviewMenu)).getLastLoadDataWithBaseURL().data;
        // The exact markup, with no whitespace between tags, has to appear. The menu HTML is
        // passed as the assertion message so that a failure prints it.
        assertTrue(menu, menu.contains("<ul><li><h3>Grammar</h3></li><li><h3>Vocabulary</h3></li></ul>"));
        screen.findViewById(R.id.rlMenuLeft).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlWrapLeft).getVisibility());
    }
}
