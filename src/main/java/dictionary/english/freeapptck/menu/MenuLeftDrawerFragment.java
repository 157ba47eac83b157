/*
 * Builds the left navigation drawer: onCreateView inflates the menu layout, and initViews binds
 * its rows to onClick, which opens the matching screen or an external page. The hosting activity
 * must call setupDrawer with its DrawerLayout and Toolbar, which creates the drawer toggle, syncs
 * it after layout, and records in TEST_PREF once the drawer has been closed. onCreate reads that
 * record back into userLearnedDrawer, and onResume recolors the two header rows from the theme
 * preferences. Logged-in state from AppPreferences decides both the header text and where the
 * account row leads.
 */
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

import androidx.appcompat.app.ActionBarDrawerToggle;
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
public class MenuLeftDrawerFragment extends androidx.fragment.app.Fragment
        implements View.OnClickListener, View.OnTouchListener {

    /**
     * Inflated in onCreateView; initViews and applyBackgroundColor reach views through it or
     * through fields it fills, so both need onCreateView to have run first.
     */
    View rootView;
    /**
     * Header rows with no click listener; applyBackgroundColor recolors both on every resume.
     */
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
     * Static, so these fields are shared by every instance of the fragment and hold the views of
     * whichever instance ran initViews last.
     */
    public static TextView tvAccountName, tvLogin;
    /**
     * Created in setupDrawer and null until then, which getDrawerToggle returns as is.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Stays null until setupDrawer runs; onClick checks it before closing the drawer from the home
     * row.
     */
    private DrawerLayout drawerLayout = null;
    /**
     * Looked up in the activity by the id passed to setupDrawer.
     */
    private View contentView;
    /**
     * Loaded from TEST_PREF in onCreate. The first time the toggle's onDrawerClosed callback runs, it is set to true
     * and persisted.
     */
    private boolean userLearnedDrawer;
    /**
     * Set in onCreate when the system passes a saved state bundle, meaning the fragment is being
     * recreated; it stays false on a fresh start.
     */
    private boolean hasSavedState;

    /**
     * Must run after rootView is inflated, which onCreateView does first. Every id must exist in the layout,
     * or the setOnClickListener calls throw NullPointerException. wordOneLayout and wordTwoLayout
     * get no listener and are only recolored.
     */
    private void initViews(){
        // Each cast assumes the id names a RelativeLayout in activity_left_menu, except ivHelp, an
        // ImageView, and the two TextViews; a view of another type throws ClassCastException.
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

        // Only the logged-in case changes the texts; otherwise both keep what the layout gives
        // them.
        if (AppPreferences.isLoggedIn(getActivity())) {
            tvLogin.setText("My account");
            DownloadRecord user = AppPreferences.getUser(getActivity());
            // The account name joins the user's title and path with one space, so title "A" and
            // path "B" show as "A B".
            tvAccountName.setText(user.getTitle() + " " + user.getPath());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recoloring on every resume rather than once in onCreateView picks up theme preference
        // changes made while the fragment was not in the foreground.
        applyBackgroundColor();
    }

    /**
     * The night theme overrides the stored color with black. The second row gets a fixed lighter
     * shade for each of three known colors and otherwise the first row's color: "#03AE9E" gives
     * "#449e95", while night mode's "#000000" matches none of the three and paints both rows
     * black. Color.parseColor throws IllegalArgumentException if the stored color string cannot be
     * parsed.
     */
    private void applyBackgroundColor(){
        String color = AppPreferences.getThemeColor(getActivity());
        if(AppPreferences.getTheme(getActivity()).equals("night")){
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
    public void onStart() {
        super.onStart();
    }

    /**
     * Reads a string from the private TEST_PREF file and returns value when the key is absent.
     */
    public static String readPref(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        return sharedPref.getString(key, value);
    }

    /**
     * apply() saves to disk in the background, so the call returns before the file is written, but
     * readPref sees the new value at once.
     */
    public static void writePref(Context context, String key, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences("TEST_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment.
     */
    public MenuLeftDrawerFragment() {
    }

    /**
     * The drawer listener is attached before the post, so the toggle already receives drawer
     * events when the posted syncState() runs.
     */
    public void setupDrawer(int id, DrawerLayout drawerLayout, Toolbar toolbar) {
        // Requires the fragment to be attached, since getActivity() is dereferenced for the
        // lookup.
        contentView = getActivity().findViewById(id);
        this.drawerLayout = drawerLayout;

        // drawer_open and drawer_close are the accessibility descriptions the toggle uses for the
        // open and closed states.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // The super call keeps the toggle's own state in step with the drawer before the
                // custom handling below.
                super.onDrawerClosed(drawerView);

                // Only the first call flips the flag and writes it, and later calls skip the
                // write. The boolean is stored as the string "true" so that onCreate can read it back
                // with Boolean.valueOf.
                if (!isUserLearned(MenuLeftDrawerFragment.this)) {
                    setUserLearned(MenuLeftDrawerFragment.this, true);
                    writePref(MenuLeftDrawerFragment.this.getActivity(), "KEY_USER_LEARNED_DRAWER", isUserLearned(MenuLeftDrawerFragment.this) + "");
                }

                // Asks the activity to rebuild its options menu for the closed drawer;
                // onDrawerOpened does the same for the open state.
                MenuLeftDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MenuLeftDrawerFragment.this.getActivity().invalidateOptionsMenu();
            }
        };

        this.drawerLayout.setDrawerListener(drawerToggle);

        // Posting defers syncState until the DrawerLayout has been laid out and any restored open
        // state applied, so the toggle matches the drawer's actual position.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // getDrawerToggle reads the same drawerToggle field assigned above.
                getDrawerToggle(MenuLeftDrawerFragment.this).syncState();
            }
        });
        // Runs at once, before the posted syncState, and turns off the toggle's drawer indicator
        // in the toolbar.
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.valueOf yields true only for the text "true", in any case, so a missing key
        // falls back to "false" and any other stored text also reads as false.
        userLearnedDrawer = Boolean.valueOf(readPref(getActivity(), "KEY_USER_LEARNED_DRAWER", "false"));

        if (savedInstanceState != null) {
            hasSavedState = true;
        }
    }

    /**
     * Some branches return early: settings starts for a result, the two external links launch
     * themselves, and home launches nothing. The rest set intent and share the final startActivity call.
     * Unknown ids return, so startActivity never gets null.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The help icon and the pronunciation row open the same activity.
        if (v.getId() == R.id.ivHelp) {
            intent = new Intent(getActivity(), PronunciationActivity.class);
        } else if (v.getId() == R.id.rlHome) {
            // If setupDrawer has not run, the home row does nothing.
            if (drawerLayout != null) {
                drawerLayout.closeDrawer(3);
            }
            return;
        } else if (v.getId() == R.id.rlFavourite) {
            intent = new Intent(getActivity(), FavouriteWordTabActivity.class);
        } else if (v.getId() == R.id.rlHistory) {
            intent = new Intent(getActivity(), HistorySearchWordActivity.class);
        } else if (v.getId() == R.id.rlSetting) {
            intent = new Intent(getActivity(), SettingActivity.class);
            // This is the only branch that starts an activity for a result, with request code
            // 4567.
            startActivityForResult(intent, 4567);
            return;
        } else if (v.getId() == R.id.rlRating) {
            // Opens the app's store page in whatever app handles ACTION_VIEW for the URI;
            // startActivity throws ActivityNotFoundException if no app does.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return;
        } else if (v.getId() == R.id.rlRecord) {
            intent = new Intent(getActivity(), RecordActivity.class);
        } else if (v.getId() == R.id.rlUsApp) {
            intent = new Intent(getActivity(), UsAppActivity.class);
        } else if (v.getId() == R.id.rlAboutWebsite) {
            Uri uri = Uri.parse("http://www.app-website.example");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            return;
        } else if (v.getId() == R.id.rlTranslate) {
            intent = new Intent(getActivity(), TranslateActivity.class);
        } else if (v.getId() == R.id.rlTopic) {
            intent = new Intent(getActivity(), TopicActivity.class);
        } else if (v.getId() == R.id.rlPronunciation) {
            intent = new Intent(getActivity(), PronunciationActivity.class);
        } else if (v.getId() == R.id.rlTest) {
            intent = new Intent(getActivity(), QuizzesEnglishActivity.class);
        } else if (v.getId() == R.id.rlDictionaryUs) {
            intent = new Intent(getActivity(), DictionaryUsActivity.class);
        } else if (v.getId() == R.id.rlTopwordS) {
            intent = new Intent(getActivity(), TopWordsActivity.class);
            // Both top-word rows open TopWordsActivity and differ only in the TYPE extra, "S" or
            // "W".
            intent.putExtra("TYPE", "S");
        } else if (v.getId() == R.id.rlTopwordW) {
            intent = new Intent(getActivity(), TopWordsActivity.class);
            intent.putExtra("TYPE", "W");
        } else if (v.getId() == R.id.rlMyVocabulary) {
            intent = new Intent(getActivity(), MyVocabularyActivity.class);
        } else if (v.getId() == R.id.rlSpecialSigns) {
            intent = new Intent(getActivity(), SpecialSignsActivity.class);
        } else if (v.getId() == R.id.rlAccount) {
            // Logged-in users go straight to the profile; other users first have "profile" stored
            // as the redirect target in AppPreferences and then go to the login screen.
            if (AppPreferences.isLoggedIn(getActivity())) {
                intent = new Intent(getActivity(), ProfileActivity.class);
            } else {
                AppPreferences.setRedirectActivity(getActivity(), "profile");
                intent = new Intent(getActivity(), LoginActivity.class);
            }
        } else {
            return;
        }
        startActivity(intent);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.activity_left_menu, container, false);
        // Must come after the inflate, since initViews reads every view from rootView.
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
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }

    private void setDrawerOpen(boolean isOpen){

    }

    /**
     * Static accessors for the fragment's private drawer state, used from the anonymous toggle
     * class in setupDrawer.
     */
    public static boolean isUserLearned(MenuLeftDrawerFragment fragment){
        return fragment.userLearnedDrawer;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setUserLearned(MenuLeftDrawerFragment fragment, boolean userLearnedDrawer){
        fragment.userLearnedDrawer = userLearnedDrawer;
        return userLearnedDrawer;
    }

    /**
     * Returns null if setupDrawer has not run on this fragment.
     */
    public static ActionBarDrawerToggle getDrawerToggle(MenuLeftDrawerFragment fragment){
        return fragment.drawerToggle;
    }
}
