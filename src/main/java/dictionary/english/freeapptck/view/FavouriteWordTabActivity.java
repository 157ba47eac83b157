/*
 * Shows favourites in four tabbed pages (Dictionary, Collocations, Culture and Thesaurus), each a
 * fragment in a ViewPager under a PagerSlidingTabStrip. onCreate binds views, applies the theme,
 * fills the pager through FavouritePagerAdapter and attaches the strip to the pager. Only then
 * does it colour the tab titles, because setupTabs reads the title views the strip holds once it
 * is attached. The selected title takes the theme colour and the others are white under the night
 * theme or black otherwise, first for page 0 and then on each page change.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.data.model.Word;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.KeyboardDismissActivity;

import java.util.ArrayList;
import java.util.List;

public class FavouriteWordTabActivity extends KeyboardDismissActivity implements View.OnClickListener {

    public FavouriteWordFragment dictionaryFragment;
    public FavouriteThesaurusFragment thesaurusFragment;
    public FavouriteCultureFragment cultureFragment;
    public CollocationsFragment2 collocationsFragment;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    ArrayList<Word> words=new ArrayList<>();


    RelativeLayout wrapperLayout;
    RelativeLayout topBarLayout;
    RelativeLayout contentLayout;

    ImageView closeButton;
    ImageView moreButton;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView notificationText;

    /**
     * Under the night theme, the wrapper background, status bar and top bar all become black in
     * place of the stored theme colour. Any other theme value keeps that colour, and status bar
     * tinting applies only on API 21 and above.
     */
    private void applyTheme()
    {
        String strColor=AppPreferences.getThemeColor(this);
        String theme=AppPreferences.getTheme(this);

        if(theme.equals("night")){
            wrapperLayout.setBackgroundColor(Color.parseColor("#000000"));
            strColor="#000000";
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(strColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(strColor));

    }


    private void setupTabs()
    {
        String theme=AppPreferences.getTheme(this);
        // The indicator and the selected title use the stored colour even under the night theme,
        // because this reads the preference again rather than the black that applyTheme
        // substituted.
        String accentColor = AppPreferences.getThemeColor(FavouriteWordTabActivity.this);

        tabStrip.setIndicatorColor(Color.parseColor(accentColor));
        // The height is passed as a raw number with no density conversion.
        tabStrip.setIndicatorHeight((int) (6));

        // The listener is set on the strip, which relays the pager's page events to it.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {

                // Highlight the selected tab title, the others follow the theme
                LinearLayout pagerTabStrip = (LinearLayout) getTabStrip(FavouriteWordTabActivity.this).getChildAt(0);
                for (int j = 0; j < pagerTabStrip.getChildCount(); ++j) {
                    TextView textViewToConvert = (TextView) pagerTabStrip.getChildAt(j);

                    // For example, selecting page 2 (Culture) gives title 2 the theme colour and
                    // titles 0, 1 and 3 white or black.
                    if(j==i)
                    {
                        textViewToConvert.setTextColor(Color.parseColor(accentColor));
                    }
                    else {
                        if (theme.equals("night"))
                            textViewToConvert.setTextColor(getResources().getColor(R.color.colorWhite));
                        else
                            textViewToConvert.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            }
        });

        // Applies the same colouring for page 0 at startup, since the pager does not call
        // onPageSelected for the page shown first.
        LinearLayout pagerTabStrip = (LinearLayout) tabStrip.getChildAt(0);
        for (int j = 0; j < pagerTabStrip.getChildCount(); ++j) {
            TextView textViewToConvert = (TextView) pagerTabStrip.getChildAt(j);

            if(j==0)
            {
                textViewToConvert.setTextColor(Color.parseColor(accentColor));
            }
            else {
                if (theme.equals("night")) {
                    textViewToConvert.setTextColor(getResources().getColor(R.color.colorWhite));
                }
                else {
                    textViewToConvert.setTextColor(getResources().getColor(R.color.colorBlack));
                }
            }
        }

    }

    /**
     * Must follow setContentView, because applyTheme and onCreate rely on wrapperLayout,
     * topBarLayout, viewPager and tabStrip being found here.
     */
    private void bindViews() {
        wrapperLayout=(RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout=(RelativeLayout) findViewById(R.id.rlContent);
        closeButton=(ImageView) findViewById(R.id.ivClose);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        recyclerList=(RecyclerView) findViewById(R.id.recyclerList);
        notificationText=(TextView) findViewById(R.id.tvNotification);
        moreButton=(ImageView) findViewById(R.id.ivMore);
        topBarLayout=(RelativeLayout) findViewById(R.id.rlTopBar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the close button has an action; any other id reaches default and does nothing.
        switch (view.getId())
        {
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_tab);

        bindViews();
        applyTheme();

        // Tabs keep their own width instead of stretching to share the strip's full width.
        tabStrip.setShouldExpand(false);

        setupViewPager(viewPager);
        tabStrip.setViewPager(viewPager);
        setupTabs();

        AdBannerLoader adBannerLoader = new AdBannerLoader(FavouriteWordTabActivity.this);
        if(MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }

    }


    /**
     * Tab order follows the addFragment calls, not the order the fragments are created: position 0
     * is Dictionary, 1 is Collocations, 2 is Culture and 3 is Thesaurus.
     */
    private void setupViewPager(ViewPager viewPager) {
        FavouritePagerAdapter adapter = new FavouritePagerAdapter(getSupportFragmentManager());
        dictionaryFragment = new FavouriteWordFragment();

        thesaurusFragment = new FavouriteThesaurusFragment();
        cultureFragment = new FavouriteCultureFragment();
        collocationsFragment = new CollocationsFragment2();
        adapter.addFragment(dictionaryFragment, "Dictionary");
        adapter.addFragment(collocationsFragment, "Collocations");
        adapter.addFragment(cultureFragment, "Culture");
        adapter.addFragment(thesaurusFragment, "Thesaurus");
        // With four pages, a limit of 3 keeps every other page alive from any position. From page
        // 0, pages 1 to 3 are retained, and from page 3, pages 0 to 2.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
    }


    /**
     * Holds fragments and titles in two parallel lists that addFragment keeps in step, so index i
     * in both describes the same page. getItem returns the stored instance rather than creating
     * one, and getCount reads the list size, so pages are added before the adapter is set on the
     * pager.
     */
    public class FavouritePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        public FavouritePagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position beyond the added pages throws IndexOutOfBoundsException.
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


    /**
     * Static accessor returning the given activity's tab strip; the page listener uses it to reach
     * the title views.
     */
    public static PagerSlidingTabStrip getTabStrip(FavouriteWordTabActivity obj)
    {
        return obj.tabStrip;
    }
}
