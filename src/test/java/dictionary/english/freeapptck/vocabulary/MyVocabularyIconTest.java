/*
 * Tests picking an icon for a new vocabulary group. The editor popup's icon starts
 * MyVocabularyIconActivity for a result with request code 100. Tapping grid position 2 returns
 * result code 101 and the icon name voca_3. The test hands that result back to the groups screen,
 * and the editor's image then comes from R.drawable.voca_3.
 */
package dictionary.english.freeapptck.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MyVocabularyActivity;
import dictionary.english.freeapptck.view.MyVocabularyIconActivity;

@RunWith(RobolectricTestRunner.class)
public class MyVocabularyIconTest {

    /** The new-group editor's icon opens the icon grid; the icon picked there shows in the editor. */
    @Test
    public void pickedIconShowsInTheGroupEditor() {
        TestSupport.server();
        TestSupport.installDatabase();
        MyVocabularyActivity groups = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        groups.findViewById(R.id.rlWrapAddCircle).performClick();
        View editor = MyVocabularyGroupsTest.latestPopup().getContentView();
        editor.findViewById(R.id.rlCreateIcon).performClick();
        // The request code used when starting the icon screen is 100, and the same intent is used
        // below to build it.
        ShadowActivity.IntentForResult request = shadowOf(groups).getNextStartedActivityForResult();
        assertEquals(MyVocabularyIconActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(100, request.requestCode);

        MyVocabularyIconActivity icons = Robolectric.buildActivity(MyVocabularyIconActivity.class, request.intent).setup().get();
        GridView grid = icons.findViewById(R.id.gridview);
        // The grid creates no child views until its items are populated, so getChildAt(2) would be
        // null without this call.
        shadowOf(grid).populateItems();
        // Position 2 is the third cell, and it maps to the name voca_3.
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
        assertEquals(101, shadowOf(icons).getResultCode());
        assertEquals("voca_3", shadowOf(icons).getResultIntent().getStringExtra("ICON"));

        // Result code 101 and the ICON extra reach the groups screen's onActivityResult, which
        // updates the editor popup that is still open.
        shadowOf(groups).receiveResult(request.intent, 101, shadowOf(icons).getResultIntent());
        ImageView shown = editor.findViewById(R.id.ivCreateIcon);
        // getCreatedFromResId shows the drawable was loaded from the voca_3 resource, not just
        // some image.
        assertEquals(R.drawable.voca_3, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }
}
