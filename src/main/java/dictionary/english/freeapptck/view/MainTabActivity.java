/*
 * Hosts the main screen: a search box, search-mode toggles, a navigation drawer, and a four-tab
 * ViewPager of Dictionary, Collocations, Culture and Thesaurus fragments with a sliding tab strip.
 * onCreate binds views, restores the search mode from AppPreferences, wires the drawer and builds
 * the pager. Only then does it style the tab strip, because styling reads the tab views the strip
 * creates from the pager. Click handling writes the search mode and home type to AppPreferences
 * and calls into the fragments directly through the public fields. onResume re-reads the theme
 * color and tab visibility, so changed preferences show when the screen returns.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.menu.MenuLeftDrawerFragment;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.KeyboardDismissActivity;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends KeyboardDismissActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate; holds the most recently created instance so other code can reach this
     * activity statically.
     */
    public static MainTabActivity instance;

    EditText searchInput;

    public HomeFragment dictionaryFragment;
    public CultureFragment cultureFragment;
    public ThesaurusFragment thesaurusFragment;
    public CollocationsFragment collocationsFragment;

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    Toolbar toolbar;
    RelativeLayout typeBox1Layout, typeBox2Layout, typeBox3Layout, searchWrapLayout;
    ImageView settingButton;
    TextView typeText1, typeText2, typeText3;
    ImageView closeSearchButton, menuButton, typeIcon1, typeIcon2, typeIcon3;
    DrawerLayout drawerLayout = null;
    /**
     * True for two seconds after a first back press; a second press within that window exits.
     */
    boolean exitPressed = false;


    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment, so position i yields
     * the i-th added fragment and its title. Positions beyond those added throw
     * IndexOutOfBoundsException, so every page must be added before the adapter is set on the
     * pager.
     */
    public class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();


        public SectionsPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int i) {
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return this.titles.get(i);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

    /**
     * Hides the keyboard as soon as the search field is found. The third type box gets a click
     * listener like the other two, but its visibility is later driven by the selected page in
     * setupTabStrip.
     */
    private void bindViews() {
        this.wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        this.contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        this.closeSearchButton = (ImageView) findViewById(R.id.ivCloseEditSearch);
        this.settingButton = (ImageView) findViewById(R.id.ivSetting);
        this.searchWrapLayout = (RelativeLayout) findViewById(R.id.rlWrapSearch);
        this.searchInput = (EditText) findViewById(R.id.etValueSearch);

        AppUtils.hideKeyboard(this, searchInput);

        this.typeBox1Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType1);
        this.typeBox2Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType2);
        this.typeBox3Layout = (RelativeLayout) findViewById(R.id.rlBoxTypeType3);


        this.typeText1 = (TextView) findViewById(R.id.tvBoxType1);
        this.typeText2 = (TextView) findViewById(R.id.tvBoxType2);
        this.typeIcon1 = (ImageView) findViewById(R.id.ivBoxType1);
        this.typeIcon2 = (ImageView) findViewById(R.id.ivBoxType2);

        this.typeIcon3 = (ImageView) findViewById(R.id.ivBoxType3);
        this.typeText3 = (TextView) findViewById(R.id.tvBoxType3);
        this.menuButton = (ImageView) findViewById(R.id.ivMenu);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);


        this.menuButton.setOnClickListener(this);
        this.closeSearchButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
        this.typeBox1Layout.setOnClickListener(this);
        this.typeBox2Layout.setOnClickListener(this);
        this.typeBox3Layout.setOnClickListener(this);
    }

    /**
     * Only the icon selection differs between the two modes; both labels are set white either way.
     * A status other than "start" or "contain" (case-insensitive) leaves the boxes unchanged, and
     * the third box is not touched here.
     */
    private void updateTypeBoxes() {
        String typeStatus = AppPreferences.getTypeStatus(this);
        if (typeStatus.equalsIgnoreCase("start")) {
            this.typeIcon1.setSelected(true);
            this.typeIcon2.setSelected(false);
            this.typeText1.setTextColor(Color.parseColor("#ffffff"));
            this.typeText2.setTextColor(Color.parseColor("#ffffff"));
        } else if (typeStatus.equalsIgnoreCase("contain")) {
            this.typeIcon2.setSelected(true);
            this.typeIcon1.setSelected(false);
            this.typeText2.setTextColor(Color.parseColor("#ffffff"));
            this.typeText1.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Called from onCreate and from every onResume, so the current theme color reaches the
     * indicator and the tab titles. Each call replaces the page change listener. Tab title views
     * are read as children of the strip's first child LinearLayout, so this must run after
     * tabStrip.setViewPager has created them.
     */
    private void setupTabStrip() {
        final String color = AppPreferences.getThemeColor(this);
        this.tabStrip.setIndicatorColor(Color.parseColor(color));
        this.tabStrip.setIndicatorHeight(6);
        this.tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float f, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
                // highlight the selected tab title
                LinearLayout linearLayout = (LinearLayout) MainTabActivity.this.tabStrip.getChildAt(0);
                for (int i2 = 0; i2 < linearLayout.getChildCount(); i2++) {
                    TextView textView = (TextView) linearLayout.getChildAt(i2);
                    if (i2 == i) {
                        textView.setTextColor(Color.parseColor(color));
                    } else {
                        textView.setTextColor(MainTabActivity.this.getResources().getColor(R.color.colorBlack));
                    }
                }
                // The third type box, which toggles the dictionary home panel, is shown only on
                // page 0, the Dictionary tab.
                if (i == 0) {
                    MainTabActivity.this.typeBox3Layout.setVisibility(View.VISIBLE);
                } else {
                    MainTabActivity.this.typeBox3Layout.setVisibility(View.GONE);
                }
            }
        });
        // The initial coloring marks tab 0 as selected, matching the pager's first page after
        // setup.
        LinearLayout linearLayout = (LinearLayout) this.tabStrip.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textView = (TextView) linearLayout.getChildAt(i);
            if (i == 0) {
                textView.setTextColor(Color.parseColor(color));
            } else {
                textView.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }
    }

    public static PagerSlidingTabStrip getTabStrip(MainTabActivity activity) {
        return activity.tabStrip;
    }

    private void setupViewPager(ViewPager viewPager) {

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // The second argument to restoredPage is each fragment's position in the adapter. Culture
        // is added third (position 2) and thesaurus fourth (position 3), which is why the calls
        // here are out of order.
        this.dictionaryFragment = restoredPage(viewPager, 0, new HomeFragment());
        this.collocationsFragment = restoredPage(viewPager, 1, new CollocationsFragment());
        this.thesaurusFragment = restoredPage(viewPager, 3, new ThesaurusFragment());
        this.cultureFragment = restoredPage(viewPager, 2, new CultureFragment());

        sectionsPagerAdapter.addFragment(this.dictionaryFragment, "Dictionary");
        sectionsPagerAdapter.addFragment(this.collocationsFragment, "Collocations");
        sectionsPagerAdapter.addFragment(this.cultureFragment, "Culture");
        sectionsPagerAdapter.addFragment(this.thesaurusFragment, "Thesaurus");
        // An offscreen limit of 3 with four pages keeps every fragment attached, so onClick can
        // call into any of them whichever tab is showing.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(sectionsPagerAdapter);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 8388611 is Gravity.START: close the open navigation drawer first
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
            return;
        }
        // This is a double-press exit. The first press only shows the exit toast and sets
        // exitPressed, and the Handler clears the flag after 2000 ms, so the second press must
        // come within two seconds.
        if (this.exitPressed) {
            super.onBackPressed();
            return;
        }
        this.exitPressed = true;
        Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPressed = false;
            }
        }, 2000);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.ivMenu == viewId) {
            // 3 is Gravity.LEFT, the side the drawer is opened from.
            this.drawerLayout.openDrawer(3);
            AppUtils.hideKeyboard(this, this.searchInput);
        } else if (viewId == R.id.ivCloseEditSearch) {
            this.searchInput.setText("");
            this.dictionaryFragment.resetFilter();
            this.cultureFragment.resetFilter();
            this.thesaurusFragment.resetFilter();
        } else {
            // An empty str means the click was not on one of the two search-mode boxes, so nothing
            // is saved and the boxes are not refreshed.
            String str = "";
            if (R.id.rlBoxTypeType1 == viewId) {
                str = "start";
            } else if (R.id.rlBoxTypeType2 == viewId) {
                str = "contain";
            } else if (R.id.rlBoxTypeType3 == viewId) {
                // The third box toggles the home type. When it is selected ("wordday", home panel
                // shown), a click switches to "topword" and hides the panel; when it is not
                // selected, a click does the reverse.
                if (this.typeIcon3.isSelected()) {
                    AppPreferences.setHomeType(this, "topword");
                    this.dictionaryFragment.homeLayout.setVisibility(View.GONE);
                    this.typeIcon3.setSelected(false);
                } else {
                    AppPreferences.setHomeType(this, "wordday");
                    this.dictionaryFragment.homeLayout.setVisibility(View.VISIBLE);
                    this.typeIcon3.setSelected(true);
                }
            } else if (R.id.ivSetting == viewId) {
                startActivityForResult(new Intent(this, SettingActivity.class), 4567);
            }
            if (str.length() > 0) {
                AppPreferences.setTypeStatus(this, str);
                updateTypeBoxes();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_tab);
        AppPreferences.setDbStatus(this, true);
        instance = this;
        bindViews();
        updateTypeBoxes();
        ((MenuLeftDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)).setupDrawer(R.id.fragment_navigation_drawer, this.drawerLayout, this.toolbar);
        if (AppPreferences.getTabType(this)) {
            this.tabStrip.setVisibility(View.VISIBLE);
        } else {
            this.tabStrip.setVisibility(View.GONE);
        }
        this.tabStrip.setShouldExpand(false);
        // The pager must be built before setViewPager so the strip can make one tab per adapter
        // page. setupTabStrip must follow because it colors those tabs.
        setupViewPager(this.viewPager);
        this.tabStrip.setViewPager(this.viewPager);
        setupTabStrip();
        // Unlike the history screen, the banner here is shown unconditionally.
        new AdBannerLoader(this).showBanner(getResources().getString(R.string.ads_1), this.wrapperLayout, this.contentLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        String themeColor = AppPreferences.getThemeColor(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        this.searchWrapLayout.setBackgroundColor(Color.parseColor(themeColor));
        setupTabStrip();
        if (AppPreferences.getTabType(this)) {
            this.tabStrip.setVisibility(View.VISIBLE);
        } else {
            this.tabStrip.setVisibility(View.GONE);
        }
    }
}
