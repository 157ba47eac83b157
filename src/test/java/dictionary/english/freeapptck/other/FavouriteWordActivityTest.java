/*
 * Prepares the server and database, marks a word through WordRepository2.checkDownloaded, then
 * opens the favourites list. It expects exactly one row, "apple". Clicking that row must start
 * WordDetailActivity, with the WORD bundle's index pointing at position 0.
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

import app.data.ResultCallback;
import app.data.WordRepository2;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.FavouriteWordActivity;
import dictionary.english.freeapptck.view.WordDetailActivity;

/** The single-list favourites screen from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class FavouriteWordActivityTest {

    /** A hearted word is listed and its row opens the entry. */
    @Test
    public void listsFavouriteAndOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.installDatabase();
        // checkDownloaded is called only for its effect on the stored data. Both callbacks are
        // empty, so its outcome is not checked here, and the single favourite asserted below
        // depends on this call.
        new WordRepository2(app).checkDownloaded(1, 0, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
            }

            @Override
            public void onError(Boolean ok) {
            }
        });
        FavouriteWordActivity screen = Robolectric.buildActivity(FavouriteWordActivity.class,
                new Intent(app, FavouriteWordActivity.class)).setup().get();

        // The list is read straight from the activity's recyclerList field instead of being looked
        // up by id.
        RecyclerView list = screen.recyclerList;
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no view holders until it is measured and laid out. Without these
        // calls, findViewHolderForAdapterPosition(0) would return null. The EXACTLY specs fix the
        // list at 480 x 800 px.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("apple", ((TextView) row.findViewById(R.id.tvWord)).getText().toString());
        // The click goes to the lnItem view inside the row, not to the row view itself.
        row.findViewById(R.id.lnItem).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordDetailActivity.class.getName(), next.getComponent().getClassName());
        // Index 0 matches the adapter position of the clicked row.
        assertEquals(0, next.getBundleExtra("WORD").getInt("index"));
    }
}
