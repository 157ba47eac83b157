package dictionary.english.freeapptck.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.b_2;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.data.model.DownloadRecord;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.mycloud.LoginActivity;
import dictionary.english.freeapptck.mycloud.ProfileActivity;
import dictionary.english.freeapptck.translate.TranslateActivity;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.DictionaryUsActivity;
import dictionary.english.freeapptck.view.FavouriteWordTabActivity;
import dictionary.english.freeapptck.view.HistorySearchWordActivity;
import dictionary.english.freeapptck.view.MyVocabularyActivity;
import dictionary.english.freeapptck.view.PronunciationActivity;
import dictionary.english.freeapptck.view.QuizzesEnglishActivity;
import dictionary.english.freeapptck.view.RecordActivity;
import dictionary.english.freeapptck.view.SettingActivity;
import dictionary.english.freeapptck.view.SpecialSignsActivity;
import dictionary.english.freeapptck.view.TopWordsActivity;
import dictionary.english.freeapptck.view.TopicActivity;
import dictionary.english.freeapptck.view.UsAppActivity;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class MenuLeftDrawerFragment extends b.j.a.d_2
        implements View.OnClickListener, View.OnTouchListener {

    View rootView;
    RelativeLayout wordOneLayout , wordTwoLayout;
    RelativeLayout favouriteLayout, wrapperLayout;
    RelativeLayout historyLayout;
    RelativeLayout homeLayout;
    RelativeLayout settingLayout, recordLayout;
    RelativeLayout usAppLayout, ratingLayout;
    RelativeLayout aboutWebsiteLayout, translateLayout;
    RelativeLayout topicLayout, pronunciationLayout;
    RelativeLayout testLayout, dictionaryUsLayout;
    RelativeLayout topWordSLayout, topWordWLayout;
    RelativeLayout myVocabularyLayout, accountLayout, specialSignsLayout;
    ImageView helpImage;
    /**
     * Public static, so these are shared by every instance and point at the views of the menu
     * inflated last.
     */
    public static TextView tvAccountName, tvLogin;
    private b_2 drawerToggle;
    /**
     * Stays null until setupDrawer runs, and onClick checks for that.
     */
    private DrawerLayout drawerLayout = null;
    private View contentView;
    /**
     * Loaded from TEST_PREF in m0. The first time the toggle's c callback runs, it is set to true
     * and persisted.
     */
    private boolean userLearnedDrawer;
    /**
     * Set only when a saved state bundle is present, and never cleared.
     */
    private boolean hasSavedState;

    /**
     * Must run after rootView is inflated, which q0 does first. Every id must exist in the layout,
     * or the setOnClickListener calls throw NullPointerException. wordOneLayout and wordTwoLayout
     * get no listener and are only recolored.
     */
    private void initViews(){
        wordOneLayout = (RelativeLayout) rootView.findViewById(R.id.rlW1);
        wordTwoLayout = (RelativeLayout) rootView.findViewById(R.id.rlW2);
        favouriteLayout = (RelativeLayout) rootView.findViewById(R.id.rlFavourite);
        wrapperLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.rlHistory);
        homeLayout = (RelativeLayout) rootView.findViewById(R.id.rlHome);
        settingLayout = (RelativeLayout) rootView.findViewById(R.id.rlSetting);
        recordLayout = (RelativeLayout) rootView.findViewById(R.id.rlRecord);
        usAppLayout = (RelativeLayout) rootView.findViewById(R.id.rlUsApp);
        ratingLayout = (RelativeLayout) rootView.findViewById(R.id.rlRating);
        aboutWebsiteLayout = (RelativeLayout) rootView.findViewById(R.id.rlAboutWebsite);
        translateLayout = (RelativeLayout) rootView.findViewById(R.id.rlTranslate);
        topicLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopic);
        pronunciationLayout = (RelativeLayout) rootView.findViewById(R.id.rlPronunciation);
        helpImage = (ImageView) rootView.findViewById(R.id.ivHelp);
        testLayout = (RelativeLayout) rootView.findViewById(R.id.rlTest);
        dictionaryUsLayout = (RelativeLayout) rootView.findViewById(R.id.rlDictionaryUs);
        topWordSLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopwordS);
        topWordWLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopwordW);
        myVocabularyLayout = (RelativeLayout) rootView.findViewById(R.id.rlMyVocabulary);
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.rlAccount);
        tvLogin = (TextView) rootView.findViewById(R.id.tvLogin);
        tvAccountName = (TextView) rootView.findViewById(R.id.tvTitle2);
        specialSignsLayout = (RelativeLayout) rootView.findViewById(R.id.rlSpecialSigns);

        favouriteLayout.setOnClickListener(this);
        wrapperLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        usAppLayout.setOnClickListener(this);
        ratingLayout.setOnClickListener(this);
        aboutWebsiteLayout.setOnClickListener(this);
        translateLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        pronunciationLayout.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        testLayout.setOnClickListener(this);
        dictionaryUsLayout.setOnClickListener(this);
        topWordSLayout.setOnClickListener(this);
        topWordWLayout.setOnClickListener(this);
        myVocabularyLayout.setOnClickListener(this);
        specialSignsLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);

        // When logged in, getUser must not return null. The name shown is the title, a space, then
        // the path.
        if (AppPreferences.isLoggedIn(n())) {
            tvLogin.setText("My account");
            DownloadRecord user = AppPreferences.getUser(n());
            tvAccountName.setText(user.getTitle() + " " + user.getPath());
        }
    }

    @Override
    public void G0() {
        super.G0();
        applyBackgroundColor();
    }

    /**
     * The night theme replaces the stored color. Three known theme colors give wordTwoLayout a
     * matching second shade, and any other color is used for both layouts. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, and getTheme must not return null.
     */
    private void applyBackgroundColor(){
        String color = AppPreferences.getThemeColor(n());
        if(AppPreferences.getTheme(n()).equals("night")){
            color = "#000000";
        }
        wordOneLayout.setBackgroundColor(Color.parseColor(color));
        if(color.equals("#025197")){
            wordTwoLayout.setBackgroundColor(Color.parseColor("#1e6db1"));
        }
        else if(color.equals("#03AE9E")){
            wordTwoLayout.setBackgroundColor(Color.parseColor("#449e95"));
        }
        else if(color.equals("#B80E1D")){
            wordTwoLayout.setBackgroundColor(Color.parseColor("#ce313e"));
        }
        else{
            wordTwoLayout.setBackgroundColor(Color.parseColor(color));
        }
    }

    @Override
    public void I0() {
        super.I0();
    }

    /**
     * Both helpers use the private "TEST_PREF" file. apply() writes to disk asynchronously, but a
     * read right after a write already sees the new in-memory value.
     */
    public static String readPref(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        return sharedPref.getString(key, value);
    }

    public static void writePref(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public MenuLeftDrawerFragment() {
    }

    /**
     * The drawer listener is attached before the post, so the toggle already receives drawer
     * events when the posted j() runs.
     */
    public void setupDrawer(int id, DrawerLayout drawerLayout, Toolbar toolbar) {
        contentView = n().findViewById(id);
        this.drawerLayout = drawerLayout;

        drawerToggle = new b_2(n(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void c(View drawerView) {
                super.c(drawerView);

                // Only the first call flips the flag and writes it, and later calls skip the
                // write. The boolean is stored as the string "true" so that m0 can read it back
                // with Boolean.valueOf.
                if (!isUserLearned(MenuLeftDrawerFragment.this)) {
                    setUserLearned(MenuLeftDrawerFragment.this, true);
                    writePref(MenuLeftDrawerFragment.this.n(), "KEY_USER_LEARNED_DRAWER", isUserLearned(MenuLeftDrawerFragment.this) + "");
                }

                MenuLeftDrawerFragment.this.n().invalidateOptionsMenu();
            }

            @Override
            public void d(View drawerView) {
                super.d(drawerView);
                MenuLeftDrawerFragment.this.n().invalidateOptionsMenu();
            }
        };

        this.drawerLayout.setDrawerListener(drawerToggle);

        // post defers the call until the drawer's message queue reaches it, after this method has
        // returned.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                getDrawerToggle(MenuLeftDrawerFragment.this).j();
            }
        });
        drawerToggle.h(false);
    }

    @Override
    public void h0(int requestCode, int resultCode, Intent result) {
    }

    @Override
    public void m0(Bundle savedInstanceState) {
        super.m0(savedInstanceState);

        // Anything other than "true" (ignoring case), including the "false" default, yields false.
        userLearnedDrawer = Boolean.valueOf(readPref(n(), "KEY_USER_LEARNED_DRAWER", "false"));

        if (savedInstanceState != null) {
            hasSavedState = true;
        }
    }

    /**
     * Some branches return early: settings starts for a result, the two external links launch
     * themselves, and home launches nothing. The rest set intent and share the final y1 call.
     * Unknown ids return, so y1 never gets null.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // helpImage and rlPronunciation open the same activity.
        if (v.getId() == R.id.ivHelp) {
            intent = new Intent(n(), PronunciationActivity.class);
        } else if (v.getId() == R.id.rlHome) {
            // With no drawer set yet, home does nothing.
            if (drawerLayout != null) {
                drawerLayout.d(3);
            }
            return;
        } else if (v.getId() == R.id.rlFavourite) {
            intent = new Intent(n(), FavouriteWordTabActivity.class);
        } else if (v.getId() == R.id.rlHistory) {
            intent = new Intent(n(), HistorySearchWordActivity.class);
        } else if (v.getId() == R.id.rlSetting) {
            intent = new Intent(n(), SettingActivity.class);
            // A result handler must match request code 4567 for this launch.
            startActivityForResult(intent, 4567);
            return;
        } else if (v.getId() == R.id.rlRating) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            y1(intent);
            return;
        } else if (v.getId() == R.id.rlRecord) {
            intent = new Intent(n(), RecordActivity.class);
        } else if (v.getId() == R.id.rlUsApp) {
            intent = new Intent(n(), UsAppActivity.class);
        } else if (v.getId() == R.id.rlAboutWebsite) {
            Uri uri = Uri.parse("http://www.app-website.example");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            y1(intent);
            return;
        } else if (v.getId() == R.id.rlTranslate) {
            intent = new Intent(n(), TranslateActivity.class);
        } else if (v.getId() == R.id.rlTopic) {
            intent = new Intent(n(), TopicActivity.class);
        } else if (v.getId() == R.id.rlPronunciation) {
            intent = new Intent(n(), PronunciationActivity.class);
        } else if (v.getId() == R.id.rlTest) {
            intent = new Intent(n(), QuizzesEnglishActivity.class);
        } else if (v.getId() == R.id.rlDictionaryUs) {
            intent = new Intent(n(), DictionaryUsActivity.class);
        } else if (v.getId() == R.id.rlTopwordS) {
            intent = new Intent(n(), TopWordsActivity.class);
            // The TYPE extra is the only difference between the S and W entries, which both open
            // TopWordsActivity.
            intent.putExtra("TYPE", "S");
        } else if (v.getId() == R.id.rlTopwordW) {
            intent = new Intent(n(), TopWordsActivity.class);
            intent.putExtra("TYPE", "W");
        } else if (v.getId() == R.id.rlMyVocabulary) {
            intent = new Intent(n(), MyVocabularyActivity.class);
        } else if (v.getId() == R.id.rlSpecialSigns) {
            intent = new Intent(n(), SpecialSignsActivity.class);
        } else if (v.getId() == R.id.rlAccount) {
            if (AppPreferences.isLoggedIn(n())) {
                intent = new Intent(n(), ProfileActivity.class);
            } else {
                // When logged out, "profile" is stored as the redirect target before LoginActivity
                // opens.
                AppPreferences.setRedirectActivity(n(), "profile");
                intent = new Intent(n(), LoginActivity.class);
            }
        } else {
            return;
        }
        y1(intent);
    }

    @Override
    public View q0(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the fragment
        // returns the view itself.
        rootView = inflater.inflate(R.layout.activity_left_menu, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        int viewId = rootView.getId();
        return false;
    }

    private void setDrawerOpen(boolean isOpen){

    }

    /**
     * Static accessors used from the anonymous toggle subclass. setUserLearned returns the value
     * it was given.
     */
    public static boolean isUserLearned(MenuLeftDrawerFragment fragment){
        return fragment.userLearnedDrawer;
    }

    public static boolean setUserLearned(MenuLeftDrawerFragment fragment, boolean userLearnedDrawer){
        fragment.userLearnedDrawer = userLearnedDrawer;
        return userLearnedDrawer;
    }

    public static b_2 getDrawerToggle(MenuLeftDrawerFragment fragment){
        return fragment.drawerToggle;
    }
}
