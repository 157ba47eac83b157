/*
 * Hosts the detail view for one word from a list, with a top bar, previous and next buttons, a
 * collapsing app bar and a tab strip over a view pager. onCreate reads the word list and start
 * index from the "WORD" bundle and builds a one-page pager holding a WordDetailFragment titled
 * "Longman". It then binds the tab strip to the pager, colours the tabs, applies the theme, sizes
 * the app bar and sets the navigation buttons' state from currentIndex. The previous and next
 * buttons step the fragment's static index and ClickableFragment's counter, then ask the fragment
 * to reload.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.data.model.Word;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.KeyboardDismissActivity;

import java.util.ArrayList;
import java.util.List;

public class WordDetailTabActivity extends KeyboardDismissActivity implements View.OnClickListener {


    public RelativeLayout wrapperLayout;
    public RelativeLayout contentLayout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    public RelativeLayout topBarLayout;
    public ImageView closeButton;

    public RelativeLayout prevButton;
    public RelativeLayout nextButton;
    public ImageView prevIcon;
    TextView prevText;
    public ImageView nextIcon;
    TextView nextText;

    Toolbar toolbar;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;

    /**
     * The only page in the pager; onClick drives navigation through it.
     */
    public WordDetailFragment longmanFragment;
    /**
     * Read from the "objects" entry of the incoming bundle; updateNavButtons compares currentIndex
     * against its last position.
     */
    public ArrayList<Word> words;

    /**
     * Start position from the bundle; onClick changes WordDetailFragment's static index, not this
     * field.
     */
    public int currentIndex = 0;
    Word currentWord;

    /**
     * Each id looked up here must exist in the layout, and all three click listeners route to
     * onClick.
     */
    private void bindViews() {

        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);

        closeButton = (ImageView) findViewById(R.id.ivClose);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.detail_toolbar);

        prevButton = (RelativeLayout) findViewById(R.id.rlPrev);
        nextButton = (RelativeLayout) findViewById(R.id.rlNext);

        prevIcon = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextIcon = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);


        closeButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Unlike the night override on the picture screen, only the stored theme colour is used;
     * parseColor throws if that colour is invalid.
     */
    private void applyTheme() {

        String themeColor = AppPreferences.getThemeColor(this);

        // Setup status Bar
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }


    /**
     * Must run after tabStrip.setViewPager, which creates the tab views. The strip's first child
     * is taken as the LinearLayout holding one TextView per tab, and each cast fails if a tab is
     * not a TextView. The selected tab gets the theme colour and the rest black.
     */
    private void setupTabs() {

        String themeColor = AppPreferences.getThemeColor(this);
        final int selectedColor = Color.parseColor(themeColor);
        final int normalColor = getResources().getColor(R.color.colorBlack);

        tabStrip.setIndicatorColor(Color.parseColor(themeColor));
        tabStrip.setIndicatorHeight(6);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {

                int tabCount = 0;
                // Recolours every tab on each page change: the tab whose index equals position
                // gets selectedColor, and all others get normalColor.
                LinearLayout vg = (LinearLayout) getTabStrip(WordDetailTabActivity.this).getChildAt(tabCount);
                for (int j = 0; j < vg.getChildCount(); j++) {
                    TextView tv = (TextView) vg.getChildAt(j);

                    if (j == position) {
                        tv.setTextColor(selectedColor);
                    } else {
                        tv.setTextColor(normalColor);
                    }
                }
            }
        });

        // The first colouring marks tab 0 as selected, matching the pager's starting page.
        int tabCount = 0;
        LinearLayout vg = (LinearLayout) tabStrip.getChildAt(tabCount);
        for (int j = 0; j < vg.getChildCount(); j++) {
            TextView tv = (TextView) vg.getChildAt(j);

            if (j == 0) {
                tv.setTextColor(selectedColor);
            } else {
                tv.setTextColor(normalColor);
            }
        }
    }

    /*
    * Setup app bar
    * */
    private void setupAppBar() {

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        final float scale = getResources().getDisplayMetrics().density;
        // The app bar height is fixed at 100 dp converted to pixels; for example, density 2.0
        // gives 200 px.
        int pixels = (int) (scale * 100.0F);
        params.height = pixels;

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // State kept across offset callbacks; -1 marks the scroll range as not yet read.
            boolean isCollapsed = false;
            int totalScrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The total scroll range is read once, on the first callback, and reused
                // afterwards.
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }

                // verticalOffset runs from 0 down to minus the scroll range, so the sum is zero
                // only when the bar is fully collapsed. With a range of 200, an offset of -200
                // sets the flag, and any other offset clears it only if it was set.
                if (totalScrollRange + verticalOffset == 0) {
                    isCollapsed = true;
                } else {
                    if (!isCollapsed) return;
                    isCollapsed = false;
                }
            }
        });
    }

    /**
     * Returns the given activity's tab strip; the page listener in setupTabs reaches it this way.
     */
    public static PagerSlidingTabStrip getTabStrip(WordDetailTabActivity activity) {
        return activity.tabStrip;
    }

    /**
     * Builds an adapter with a single page at position 0, the result of restoredPage given a new
     * WordDetailFragment, and keeps that page in longmanFragment so onClick can reach it.
     */
    private void setupViewPager(ViewPager viewPager) {

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        longmanFragment = restoredPage(viewPager, 0, new WordDetailFragment());
        adapter.addFragment(longmanFragment, "Longman");
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    /**
     * Greys out and disables next when currentIndex is the last position, and previous when it is
     * 0; otherwise each is white and clickable. With 5 words at index 4, next is grey and previous
     * white; with a single word, both are grey.
     */
    public void updateNavButtons() {

        if (currentIndex == (words.size() - 1)) {
            nextText.setTextColor(Color.parseColor("#c9c7c7"));
            nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            nextButton.setClickable(false);
        } else if (currentIndex < (words.size() - 1)) {
            nextText.setTextColor(Color.parseColor("#ffffff"));
            nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            nextButton.setClickable(true);
        }

        if (currentIndex == 0) {

            prevText.setTextColor(Color.parseColor("#c9c7c7"));
            prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            prevButton.setClickable(false);
        } else if (currentIndex > 0) {

            prevText.setTextColor(Color.parseColor("#ffffff"));
            prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            prevButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.ivClose) {

            finish();
        } else if (id == R.id.rlPrev) {

            // Previous and next move WordDetailFragment's static currentIndex and
            // ClickableFragment's static count by one in the same direction, then ask the fragment
            // to reload with two empty strings.
            WordDetailFragment fragment = longmanFragment;
            WordDetailFragment.currentIndex--;
            ClickableFragment.count--;
            fragment.loadEntry("", "");
        } else if (id == R.id.rlNext) {

            WordDetailFragment fragment = longmanFragment;
            WordDetailFragment.currentIndex++;
            ClickableFragment.count++;
            fragment.loadEntry("", "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_tab);

        bindViews();


        // Expects a "WORD" bundle carrying the list under "objects" and the start position under
        // "index"; a missing bundle throws on the next line, and an out-of-range index throws in
        // words.get.
        Bundle bundle = getIntent().getBundleExtra("WORD");
        words = (ArrayList<Word>) bundle.getSerializable("objects");
        currentIndex = bundle.getInt("index");
        currentWord = words.get(currentIndex);


        tabStrip.setShouldExpand(true); // Fill width in screen.
        // The pager adapter is set before the strip is bound, since setViewPager reads the
        // adapter's pages and titles; setupTabs follows because it needs the tab views.
        setupViewPager(viewPager);
        tabStrip.setViewPager(viewPager);
        setupTabs();

        // Top layout
        applyTheme();
        setupAppBar();
        // Runs last, after words and currentIndex are set.
        updateNavButtons();
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so one
     * position indexes a matching pair.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
