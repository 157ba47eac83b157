/*
 * Walks one Robolectric test along the quiz path: a drawer item on the home screen, the category
 * list, the tabbed test screen and the unit menu inside the first tab. The titles, counts and HTML
 * fragments it expects come from the installed fixture data: one category, two tabs, and a "Nouns"
 * group with two units. Each hop checks the started intent and builds the next activity from it.
 * The unit menu is a RecyclerView that creates rows only during layout, so layout is called after
 * each change to it.
 */
package dictionary.english.freeapptck.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.BaiTestTabActivity;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.QuizzesEnglishActivity;

@RunWith(RobolectricTestRunner.class)
public class QuizzesEnglishTest {

    /** Drawer "English tests" → the top category → its tabs; the first unit shows, and a unit picked from the menu replaces it. */
    @Test
    public void drawerTestsOpenCategoryTabsAndUnits() {
        TestSupport.server();
        TestSupport.installDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlTest).performClick();
        Intent toQuizzes = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizzesEnglishActivity.class.getName(), toQuizzes.getComponent().getClassName());

        QuizzesEnglishActivity quizzes = Robolectric.buildActivity(QuizzesEnglishActivity.class, toQuizzes).setup().get();
        ListView list = quizzes.findViewById(R.id.lvCategory);
        // Exactly one category row is expected, and performItemClick(0) below relies on it being
        // "English tests".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("English tests", list.getAdapter().getItem(0));
        shadowOf(list).performItemClick(0);
        Intent toTabs = shadowOf(quizzes).getNextStartedActivity();
        assertEquals(BaiTestTabActivity.class.getName(), toTabs.getComponent().getClassName());

        BaiTestTabActivity tabs = Robolectric.buildActivity(BaiTestTabActivity.class, toTabs).setup().get();
        // Idling the main looper runs work posted during setup, so the pager's pages and the first
        // unit's WebView content exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("English tests", ((TextView) tabs.findViewById(R.id.tvTitle)).getText().toString());
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Grammar", pager.getAdapter().getPageTitle(0));
        assertEquals("Vocabulary", pager.getAdapter().getPageTitle(1));

        // Page 1 (Grammar): group "Nouns" with units 511 and 512; unit 511 shows first.
        android.view.View page = pager.getChildAt(0);
        WebView web = page.findViewById(R.id.webview);
        // getLastLoadDataWithBaseURL keeps only the latest loadDataWithBaseURL call, so this
        // checks what the WebView shows now, the first unit's text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Choose: an"));

        // The left menu is opened first; its rows can be read only after the layout pass below.
        page.findViewById(R.id.rlMenuLeft).performClick();
        RecyclerView menu = page.findViewById(R.id.reListCategory);
        layout(menu);
        // Collapsed, the menu shows one group row. Clicking it expands the group to 3 children,
        // the group row plus its two units, so index 2 is the second unit.
        assertEquals(1, menu.getChildCount());
        assertEquals("Nouns", ((TextView) menu.getChildAt(0).findViewById(R.id.recipe_textview)).getText().toString());
        menu.getChildAt(0).performClick();
        layout(menu);
        assertEquals(3, menu.getChildCount());
        TextView unit2 = menu.getChildAt(2).findViewById(R.id.ingredient_textview);
        assertEquals("Unit 2: Plurals", unit2.getText().toString());
        menu.getChildAt(2).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Write the plural of"));
        // Picking a unit also hides the left menu wrapper, which is checked as GONE.
        assertEquals(android.view.View.GONE, page.findViewById(R.id.rlWrapLeft).getVisibility());
    }

    /**
     * Runs pending main-looper work, then measures and lays out the view at a fixed 720 by 1280.
     * Without a layout pass the RecyclerView has no child views and getChildAt returns null.
     */
    private static void layout(RecyclerView view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
