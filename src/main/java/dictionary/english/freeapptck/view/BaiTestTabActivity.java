/*
 * Shows the child entries of one category as swipeable tabs under a themed top bar. onCreate reads
 * the Category from the launching intent, puts its name in the title, and asks CategoryRepository
 * for its children. It then hands the `tests` field to a TabPagerAdapter that feeds the ViewPager
 * and links the tab strip to that pager. setupTabs runs last so the tab views it recolors already
 * exist: the selected tab takes the theme color and the others black. The close button ends the
 * activity.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.ui.adapter.TabPagerAdapter;
import app.data.CategoryRepository;
import app.data.ResultCallback;
import app.data.model.Category;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class BaiTestTabActivity extends AppCompatActivity implements View.OnClickListener {

    ViewPager viewPager;

    PagerSlidingTabStrip tabStrip;

    RelativeLayout wrapperLayout;

    RelativeLayout contentLayout;

    RelativeLayout topBarLayout;

    ImageView closeButton;

    TextView titleView;

    /**
     * Stays null until onCreate reads it from the intent bundle.
     */
    Category category = null;

    /**
     * Starts empty; a successful load replaces the whole list reference with the repository's list
     * instead of filling this one.
     */
    ArrayList<Category> tests = new ArrayList<>();
    TabPagerAdapter testAdapter;

    CategoryRepository testRepository;


    /**
     * Must run after setContentView, because findViewById searches the inflated layout and returns
     * null before it.
     */
    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        titleView = (TextView) findViewById(R.id.tvTitle);
        closeButton.setOnClickListener(this);
    }

    /**
     * setStatusBarColor exists only from API 21, hence the version check; drawing system bar
     * backgrounds and dropping translucency are what make that color show. Color.parseColor throws
     * IllegalArgumentException if the stored string is not a valid color.
     */
    private void applyTheme() {
        String themeColor = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }


    private void setupTabs() {
        String themeColor = AppPreferences.getThemeColor(this);
        tabStrip.setIndicatorColor(Color.parseColor(themeColor));
        // Indicator thickness in pixels.
        tabStrip.setIndicatorHeight(6);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The strip's first child holds one view per tab; each one is cast to TextView, so
                // tabs must be plain text tabs.
                LinearLayout mTabsLinearLayout = (LinearLayout) tabStrip.getChildAt(0);
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    TextView tab = (TextView) mTabsLinearLayout.getChildAt(i);
                    // Example: with four tabs and position 2 selected, tab 2 gets the theme color
                    // and tabs 0, 1 and 3 get black.
                    tab.setTextColor(i == position ? Color.parseColor(themeColor) : getResources().getColor(R.color.colorBlack));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Initial coloring assumes page 0 is selected, since no page change has fired yet.
        LinearLayout mTabsLinearLayout = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabsLinearLayout.getChildAt(i);
            tab.setTextColor(i == 0 ? Color.parseColor(themeColor) : getResources().getColor(R.color.colorBlack));
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.ivClose == view.getId()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bai_test_tab);
        initViews();
        applyTheme();
        // The caller must put a bundle under "TEST_CATEGORY" holding a Category under "CATEGORY";
        // otherwise the next lines fail with a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("TEST_CATEGORY");
        category = (Category) bundle.getSerializable("CATEGORY");
        titleView.setText(category.getName());
        testRepository = new CategoryRepository(this);
        testRepository.loadCategories(category, new ResultCallback<ArrayList<Category>>() {
            @Override
            public void onSuccess(ArrayList<Category> result) {
                tests = result;
            }

            @Override
            public void onError(ArrayList<Category> result) {

            }
        });
        testAdapter = new TabPagerAdapter(this, tests, getSupportFragmentManager());
        viewPager.setAdapter(testAdapter);
        // A limit equal to the tab count keeps every page in memory; ViewPager raises a value
        // below 1, as with an empty list, to 1.
        viewPager.setOffscreenPageLimit(tests.size());
        // Tabs keep their natural width and can scroll instead of sharing the strip's width.
        tabStrip.setShouldExpand(false);
        tabStrip.setViewPager(viewPager);
        setupTabs();
    }

}
