/*
 * Opens the store screen after preparing the server and database, waits until the list becomes
 * visible, and then checks the result. The spinner must be gone, the list must have two rows, and
 * the first row's title is checked. Clicking that row must start an intent whose data is the Play
 * Store details URL.
 */
package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.LongmanStoreActivity;

/** The store of other packs from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class LongmanStoreActivityTest {

    /** The server's store list fills the rows; a row opens its Play Store page. */
    @Test
    public void listsStoreAndOpensPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.installDatabase();
        LongmanStoreActivity screen = Robolectric.buildActivity(LongmanStoreActivity.class,
                new Intent(app, LongmanStoreActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerList);

        // The store list arrives asynchronously, so the looper is idled until the RecyclerView
        // turns visible, with 10000 as the limit. The assertions after this line only make sense
        // once loading has finished.
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        // The row count of 2 is what the server setup supplies.
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list is needed before any view holder exists; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Collocations Dictionary", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // Here the click goes to the item view itself, unlike rows whose listener sits on an inner
        // view.
        row.performClick();
        // The Play Store link is read back as the data string of the intent the row started.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.dictionary.collocations",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
