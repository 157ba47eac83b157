/*
 * Tests the groups screen of the vocabulary feature and holds two helpers that other test classes
 * also use. latestPopup idles the main looper and then returns the popup most recently shown
 * anywhere in the app. row lays out a screen's list so it can return a view inside a given row.
 * One test creates, renames and deletes a group from the empty list. The other deletes the entry,
 * and then the group, made on a thesaurus entry screen.
 */
package dictionary.english.freeapptck.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.entry.DetailScreenSteps;
import dictionary.english.freeapptck.entry.ThesaurusDetailTest;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.MyVocabularyActivity;
import dictionary.english.freeapptck.view.MyVocabularyDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MyVocabularyGroupsTest {

    static PopupWindow latestPopup() {
        // Idling first runs any posted work that shows the popup, so the popup returned is the one
        // the last click opened.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The caller chooses the view type through T, and a wrong type fails only when the caller uses
     * the result. The fixed 1080x1920 layout makes RecyclerView bind its rows before the lookup.
     */
    static <T extends View> T row(Activity screen, int position, int id) {
        RecyclerView list = screen.findViewById(R.id.recyclerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** From the drawer: the empty list offers a new group; it is created, renamed, then deleted. */
    @Test
    public void createRenameAndDeleteAGroup() {
        // This test does not install the database, and the list must start empty for the add
        // circle to show.
        TestSupport.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlMyVocabulary).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        MyVocabularyActivity screen = Robolectric.buildActivity(MyVocabularyActivity.class, started).setup().get();
        View addCircle = screen.findViewById(R.id.rlWrapAddCircle);
        assertEquals(View.VISIBLE, addCircle.getVisibility());

        addCircle.performClick();
        View editor = latestPopup().getContentView();
        ((EditText) editor.findViewById(R.id.edAddGroupVocabulary)).setText("Fruit");
        editor.findViewById(R.id.tvCreateOk).performClick();
        // Once a group exists, the add circle is hidden and the new group has 0 entries.
        assertEquals(View.GONE, addCircle.getVisibility());
        assertEquals("Fruit", ((TextView) row(screen, 0, R.id.tvName)).getText().toString());
        assertEquals("0 word", ((TextView) row(screen, 0, R.id.tvNumber)).getText().toString());

        row(screen, 0, R.id.ivMenuMore).performClick();
        latestPopup().getContentView().findViewById(R.id.rlEdit).performClick();
        // Edit reopens the same editor popup with the current name filled in.
        editor = latestPopup().getContentView();
        EditText name = editor.findViewById(R.id.edAddGroupVocabulary);
        assertEquals("Fruit", name.getText().toString());
        name.setText("Fruits");
        editor.findViewById(R.id.tvCreateOk).performClick();
        assertEquals("Fruits", ((TextView) row(screen, 0, R.id.tvName)).getText().toString());

        row(screen, 0, R.id.ivMenuMore).performClick();
        latestPopup().getContentView().findViewById(R.id.rlRemove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation quotes the group's current name.
        assertEquals("Are you sure you want to delete \"Fruits\" ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only group returns the screen to its empty state.
        assertEquals(View.VISIBLE, addCircle.getVisibility());
    }

    /** A group made in an entry screen's popup: its entry, then the group itself, are deleted here. */
    @Test
    public void deletesAGroupMadeOnAnEntryScreen() {
        // The thesaurus screen's popup creates Feelings holding happy, so the group has one entry.
        DetailScreenSteps.addToNewGroup(ThesaurusDetailTest.open("happy", "happy"), "Feelings");
        MyVocabularyActivity screen = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        row(screen, 0, R.id.rlItem).performClick();
        MyVocabularyDetailActivity detail = Robolectric.buildActivity(MyVocabularyDetailActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        row(detail, 0, R.id.rlMore).performClick();
        latestPopup().getContentView().findViewById(R.id.rlRemove).performClick();
        CloudSyncTest.confirmYes();
        // Removing the only entry leaves the group empty, so the notice shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvNotification).getVisibility());

        row(screen, 0, R.id.ivMenuMore).performClick();
        latestPopup().getContentView().findViewById(R.id.rlRemove).performClick();
        CloudSyncTest.confirmYes();
        // The group was the only one, so deleting it brings back the add circle.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlWrapAddCircle).getVisibility());
    }
}
