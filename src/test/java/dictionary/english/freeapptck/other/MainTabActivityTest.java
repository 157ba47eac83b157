/*
 * Tests the tabbed home in two cases. In the first, text typed in the search box must reach the
 * Dictionary tab's fragment as a "Results" list holding apple. In the second, the activity is
 * recreated and the third type box is clicked, and the restored Dictionary page must still show
 * its home block while the box icon is selected. Both tests idle the main looper after setup so
 * that posted work finishes before the views are read.
 */
package dictionary.english.freeapptck.other;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MainTabActivity;

/** The tabbed home from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    /** Typing "app" in the shared search box lists apple on the Dictionary tab. */
    @Test
    public void searchShowsResults() {
        TestSupport.server();
        TestSupport.installDatabase();
        MainTabActivity screen = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup().get();
        // Idling runs the work posted during setup, such as fragment attachment, before the search
        // text is entered.
        shadowOf(getMainLooper()).idle();

        ((EditText) screen.findViewById(R.id.etValueSearch)).setText("app");
        // Typing only schedules the search, so the looper is idled again to deliver the results to
        // the fragment before its views are read.
        shadowOf(getMainLooper()).idle();

        // The Dictionary page is reached through the activity's dictionaryFragment field.
        View home = screen.dictionaryFragment.getView();
        assertEquals("Results", ((TextView) home.findViewById(R.id.tvTitleWord)).getText().toString());
        RecyclerView list = home.findViewById(R.id.recyclerList);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list must be measured and laid out before a view holder for position 0 exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView word = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvWord);
        assertEquals("apple", word.getText().toString());
    }

    /** After a recreate (as on rotation), the third type box still shows the restored Dictionary page's word-of-the-day block. */
    @Test
    public void thirdTypeBoxWorksAfterRecreate() {
        TestSupport.server();
        TestSupport.installDatabase();
        // The controller is kept rather than only the activity, because recreate() is called on
        // it.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)).setup();
        shadowOf(getMainLooper()).idle();
        // recreate() destroys the activity and builds a new one from saved state. The instance
        // used from here on must therefore be fetched again through controller.get().
        controller.recreate();
        shadowOf(getMainLooper()).idle();
        MainTabActivity screen = controller.get();

        screen.findViewById(R.id.rlBoxTypeType3).performClick();

        ViewPager pager = screen.findViewById(R.id.viewpager);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments. Looking up position 0 this way finds the Dictionary fragment that the
        // fragment manager actually holds after restoration.
        View home = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rlHome).getVisibility());
        // The clicked box is expected to mark its icon as selected.
        assertTrue(screen.findViewById(R.id.ivBoxType3).isSelected());
    }
}
