/*
 * Hosts two download lists, AllDownloadsFragment and AudioDownloadsFragment, as pages of a
 * ViewPager with tabs titled "Content" and "Audio", plus a filter popup. onCreate stores the
 * window's root view and a static reference to itself, binds views, applies the theme, builds the
 * pager, links the tab strip and colors the tabs. Tapping the filter icon dims the root view and
 * shows a popup of three radio buttons with the current filter checked. A choice is saved and sent
 * as "all", "success" or "default" to both fragments' loadContent. Dismissing the popup clears the
 * dim.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;

import app.download.ui.AllDownloadsFragment;
import app.download.ui.AudioDownloadsFragment;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.KeyboardDismissActivity;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerFragment extends KeyboardDismissActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private PagerSlidingTabStrip tabStrip;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout topBarLayout;
    public RecyclerView recyclerList;

    ImageView closeButton;
    ProgressBar progressBar;
    TextView notificationText;

    /**
     * The window's decor root view, set in onCreate before any click can dim or clear it.
     */
    public ViewGroup rootView = null;

    ImageView filterButton;

    RadioGroup filterGroup;
    RadioButton allButton, completedButton, notCompletedButton;

    /**
     * Remembered across popup openings so each new popup can check the matching button.
     */
    String filterType = "all"; // all, success, default

    /**
     * A new PopupWindow is made on each filter tap; this field holds the latest one.
     */
    PopupWindow filterPopup = null;

    /**
     * Set in every onCreate to the most recently created instance; public and static, so other
     * classes can reach it.
     */
    public static  DownloadManagerFragment instance;

    private ViewPager viewPager;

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

    /**
     * Set in setupPager; onCheckedChanged calls both, so they must be non-null before any filter
     * choice.
     */
    public AllDownloadsFragment contentFragment;
    public AudioDownloadsFragment audioFragment;





    /**
     * onPageSelected does nothing, so tab text colors keep this initial state, with the first tab
     * in the theme color and the rest black, as pages change.
     */
    private void setupTabs() {
        final String themeColor = AppPreferences.getThemeColor(this);
        tabStrip.setIndicatorColor(Color.parseColor(themeColor));
        tabStrip.setIndicatorHeight(6);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The tab views sit in the strip's first child and are cast to TextView.
        LinearLayout mTabsLinearLayout = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabsLinearLayout.getChildAt(i);
            tab.setTextColor(i == 0 ? Color.parseColor(themeColor) : getResources().getColor(R.color.colorBlack));
        }
    }



    /**
     * Reads the group's checked id rather than the checkedId argument; an unknown id returns with
     * nothing changed.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getCheckedRadioButtonId();
        // This local shadows the field, which is updated only after a known id matches.
        String filterType;
        if (id == R.id.radioButtonAll) {
            filterType = "all";
        } else if (id == R.id.radioButtonCompleted) {
            filterType = "success";
        } else if (id == R.id.radioButtonNotCompleted) {
            filterType = "default";
        }
        else {
            return;
        }

        this.filterType = filterType;
        // Both fragments reload with the same filter, so the two pages always show the same filter
        // state.
        this.contentFragment.loadContent(filterType);
        this.audioFragment.loadContent(filterType);
    }

    private void showFilterPopup(View view) {
        View popupView = getLayoutInflater().inflate(R.layout.popup_download_fillter, null);
        filterGroup = (RadioGroup) popupView.findViewById(R.id.radioGroupFilter);
        allButton = (RadioButton) popupView.findViewById(R.id.radioButtonAll);
        completedButton = (RadioButton) popupView.findViewById(R.id.radioButtonCompleted);
        notCompletedButton = (RadioButton) popupView.findViewById(R.id.radioButtonNotCompleted);

        // The listener is attached before the matching button is checked below, so opening the
        // popup fires onCheckedChanged and reloads both fragments with the current filter.
        // Example: filterType "success" checks completedButton, which sends "success" to both
        // loadContent calls.
        filterGroup.setOnCheckedChangeListener(this);

        switch (filterType) {
            case "success":
                completedButton.setChecked(true);
                break;
            case "all":
                allButton.setChecked(true);
                break;
            case "default":
                notCompletedButton.setChecked(true);
                break;
        }


        // Built fresh each time, from the popup view inflated above.
        filterPopup = new PopupWindow(this);

        filterPopup.setContentView(popupView);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming that onClick applied before showing the popup.
                clearOverlay(rootView);
            }
        });
        filterPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        filterPopup.setOutsideTouchable(true);
        filterPopup.setFocusable(true);
        // A non-null background, together with being outside-touchable and focusable, lets a tap
        // outside or a back press dismiss the popup, which runs the dismiss listener.
        filterPopup.setBackgroundDrawable(new BitmapDrawable());

        // Anchored just below the filter icon.
        filterPopup.showAsDropDown(view);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);



        filterButton = (ImageView) findViewById(R.id.ivFilter);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        closeButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivClose) {
            finish();
        }
        else if (id == R.id.ivFilter) {
            // Dims the screen to 0.7 before the popup shows; the popup's dismiss listener clears
            // it.
            dimOverlay(rootView, 0.7f);
            showFilterPopup(filterButton);
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        // Taken after setContentView so the decor view holds the inflated layout.
        rootView = (ViewGroup) getWindow().getDecorView().getRootView();
        instance = this;
        initViews();
        applyTheme();

        // With expand on, the two tabs share the strip's width.
        tabStrip.setShouldExpand(true);

        setupPager(viewPager);

        // Linked after the adapter is set, so the strip can build one tab per page.
        tabStrip.setViewPager(viewPager);

        setupTabs();
    }



    /**
     * Each page goes through restoredPage with its position and a new fragment; the returned
     * fragment is both stored in the field and added to the adapter, so filter changes reach the
     * instance the pager shows.
     */
    private void setupPager(ViewPager viewPager) {
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());

        contentFragment = restoredPage(viewPager, 0, new AllDownloadsFragment());
        audioFragment = restoredPage(viewPager, 1, new AudioDownloadsFragment());

        adapter.addFragment(contentFragment, "Content");
        adapter.addFragment(audioFragment, "Audio");

        // A limit of 3 with two pages keeps both pages alive, so each one can receive loadContent
        // at any time.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles as two parallel lists, where index N is page N; addFragment
     * appends to both so they stay aligned.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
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
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Pages must be added before the adapter is set on the ViewPager; adding later would also
         * need notifyDataSetChanged.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }


}
