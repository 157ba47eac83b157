/*
 * One Robolectric test of the redirect path. A search is typed on the home screen, then a result
 * row is tapped while a package name is stored in AppPreferences. The redirect activity then
 * starts a store-page view intent for that name and finishes. Only create() is run on the redirect
 * activity, and its started intent and finishing state are checked right after it.
 */
package dictionary.english.freeapptck.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.RedirectStoreActivity;

@RunWith(RobolectricTestRunner.class)
public class RedirectStoreTest {

    /** With a redirect package stored, a tapped search result opens that package's store page and the redirect screen ends. */
    @Test
    public void resultTapOpensStorePageOfStoredPackage() {
        TestSupport.server();
        TestSupport.installDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etValueSearch)).setText("apple");
        RecyclerView results = main.findViewById(R.id.recyclerList);
        // The results do not appear as soon as the text is set, so the test idles until the
        // adapter exists and holds at least one row.
        TestSupport.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0, 10000);
        // A manual layout pass makes the RecyclerView create the row view that is clicked below.
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 1280);
        // Stored right before the tap, as MainActivity.showMessage would from a version answer naming a package.
        AppPreferences.setPackageName(main, "com.example.newdict");
        results.getChildAt(0).findViewById(R.id.lnItem).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RedirectStoreActivity.class.getName(), next.getComponent().getClassName());

        // create() runs only onCreate, and the store intent and isFinishing are checked straight
        // after it.
        RedirectStoreActivity redirect = Robolectric.buildActivity(RedirectStoreActivity.class, next).create().get();
        Intent store = shadowOf(redirect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected URL is the fixed details prefix followed by the package name stored before
        // the tap.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.newdict", store.getData().toString());
        assertTrue(redirect.isFinishing());
    }
}
