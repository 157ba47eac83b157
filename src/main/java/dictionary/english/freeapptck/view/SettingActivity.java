/*
 * Settings screen that loads stored preferences from AppPreferences into its widgets and writes
 * each user change straight back. It recolors its own top bar, status bar and content area to
 * match those preferences. onCreate must call bindViews before refreshThemeSelection and
 * syncSwitchStates, because both use the bound views. Resets go through
 * ConfirmNotification2Activity under request code 456, and color picking goes through
 * ColorActivity under COLOR_REQUEST_CODE; onActivityResult acts on both replies. The pronunciation
 * and theme recorded in onCreate let the close paths tell the caller, under result code 1456,
 * whether either one changed.
 */
package dictionary.english.freeapptck.view;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppDataStore;
import app.data.DictionaryDataSource;
import app.data.model.Rect2;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AlarmReceiver;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;

/**
 * One instance of this activity is the click and checked-change listener for every widget it
 * binds. Each callback dispatches on the view id.
 */
public class SettingActivity extends BaseActivity implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Created at the end of onCreate. When a reset is confirmed, onActivityResult calls it with
     * the current language.
     */
    DictionaryDataSource resetManager;

    /**
     * Request code for ColorActivity. Its reply is applied only when the result code equals
     * COLOR_RESULT_CODE.
     */
    public static int COLOR_REQUEST_CODE = 200;
    public static int COLOR_RESULT_CODE = 201;
    ImageView closeButton;
    RelativeLayout topBar;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout removeAdsLayout;
    RelativeLayout disableAdsLayout;
    RelativeLayout clearFavouriteLayout;
    RelativeLayout clearHistoryLayout;
    RelativeLayout rulesLayout;
    RelativeLayout tellFriendsLayout;
    RelativeLayout usAppLayout;
    RelativeLayout fanpageLayout;
    RelativeLayout colorLayout;
    RelativeLayout specialSignsLayout;
    RelativeLayout aboutWebsiteLayout;
    RelativeLayout dictionaryLayout;
    RelativeLayout popupDictLayout;
    RelativeLayout dict1Layout;
    RelativeLayout dict2Layout;
    TextView dictionaryTitle;
    TextView blueText;
    TextView greenText;
    TextView redText;
    TextView line2Text;
    TextView line3Text;
    TextView line4Text;
    TextView line5Text;
    TextView line6Text;
    Switch tabSwitch;
    Switch notificationsSwitch;
    Switch nightSwitch;
    ProgressBar progress;

    CheckBox breCheckBox;
    CheckBox ameCheckBox;

    Rect2 reporter;

    AppDataStore dbHelper = null;
    /**
     * Pronunciation and theme as they were when onCreate ran. The close paths compare against them
     * to build the SOUND and NIGHT change flags.
     */
    String originalSound = null;
    String originalNight = null;

    /**
     * Shows a banner only when onCreate finds MainActivity.isDestroyed set.
     */
    AdBannerLoader adHelper;
    /**
     * These values travel in the TYPE extra to the confirmation screen and come back in its reply,
     * which is how the two resets that share request code 456 are told apart.
     */
    public static String RESET_FAVORITES_TYPE = "RESET_FAVORITES", RESET_HISTORY_TYPE = "RESET_HISTORY", DOWNLOAD_DB_TYPE = "DOWNLOAD_DB";

    /**
     * Maps a color name to a hex value, saves it as the theme color, then repaints through
     * refreshThemeSelection. In night mode it only shows a toast and saves nothing.
     */
    private void applyTheme(String color) {
        String theme = AppPreferences.getTheme(this);
        if (theme.equals("night")) {
            Toast.makeText(this, "You are in night mode, you can't change the theme.", Toast.LENGTH_LONG).show();
            return;
        }

        // Stays empty for any name other than blue, green or red; onClick passes only those three.
        String newColor = "";
        if (color.equals("blue")) {
            newColor = "#025197";
        }
        else if (color.equals("green")) {
            newColor = "#03AE9E";
        }
        else if (color.equals("red")) {
            newColor = "#B80E1D";
        }

        AppPreferences.setThemeColor(this, newColor);
        this.refreshThemeSelection();
    }

    /**
     * Saves the chosen dictionary language, then toggles the popup. The dict rows sit in the
     * popup, so picking one while the popup is open closes it.
     */
    private void setLanguage(String lang) {
        AppPreferences.setLang(this, lang);
        this.toggleDictPopup();
    }

    /**
     * Looks up every widget and registers this activity as its listener. Every field here is null
     * until this runs.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        removeAdsLayout = (RelativeLayout) findViewById(R.id.rlRemoveAds);
        disableAdsLayout = (RelativeLayout) findViewById(R.id.rlDisableAdsView);
        clearFavouriteLayout = (RelativeLayout) findViewById(R.id.rlClearFavourite);
        clearHistoryLayout = (RelativeLayout) findViewById(R.id.rlClearHistory);
        rulesLayout = (RelativeLayout) findViewById(R.id.rlRules);
        tellFriendsLayout = (RelativeLayout) findViewById(R.id.rlTellFiends);
        usAppLayout = (RelativeLayout) findViewById(R.id.rlUsApp);
        fanpageLayout = (RelativeLayout) findViewById(R.id.rlFanpage);
        aboutWebsiteLayout = (RelativeLayout) findViewById(R.id.rlAboutWebsite);
        dictionaryLayout = (RelativeLayout) findViewById(R.id.rlDictionary);
        popupDictLayout = (RelativeLayout) findViewById(R.id.rlPopupDict);
        dict1Layout = (RelativeLayout) findViewById(R.id.rlDict1);
        dict2Layout = (RelativeLayout) findViewById(R.id.rlDict2);
        dictionaryTitle = (TextView) findViewById(R.id.tvDictionary);
        blueText = (TextView) findViewById(R.id.tvBlue);
        greenText = (TextView) findViewById(R.id.tvGreen);
        redText = (TextView) findViewById(R.id.tvRed);
        line2Text = (TextView) findViewById(R.id.tvLine2);
        line3Text = (TextView) findViewById(R.id.tvLine3);
        line4Text = (TextView) findViewById(R.id.tvLine4);
        line5Text = (TextView) findViewById(R.id.tvLine5);
        line6Text = (TextView) findViewById(R.id.tvLine6);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        tabSwitch = (Switch) findViewById(R.id.SwitchTab);
        notificationsSwitch = (Switch) findViewById(R.id.SwitchNotifications);
        nightSwitch = (Switch) findViewById(R.id.SwitchNight);
        progress = (ProgressBar) findViewById(R.id.progress);
        colorLayout = (RelativeLayout) findViewById(R.id.rlColor);
        specialSignsLayout = (RelativeLayout) findViewById(R.id.rlSpecialSigns);

        // Replaces whatever text the layout gives this title with a fixed credit line.
        TextView tvReleaseTitle = (TextView) findViewById(R.id.tvTenTau);
        tvReleaseTitle.setText("✨ Release by Alex Example ✨");

        // The checkbox listeners are attached before syncSwitchStates runs. Its setChecked calls
        // therefore also pass through onCheckedChanged, which writes the same pronunciation back.
        breCheckBox = findViewById(R.id.cbBre);
        ameCheckBox = findViewById(R.id.cbAme);
        breCheckBox.setOnCheckedChangeListener(this);
        ameCheckBox.setOnCheckedChangeListener(this);

        // Hide us app layout
        usAppLayout.setVisibility(View.GONE);

        // Register
        closeButton.setOnClickListener(this);
        removeAdsLayout.setOnClickListener(this);
        disableAdsLayout.setOnClickListener(this);
        clearFavouriteLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        rulesLayout.setOnClickListener(this);
        tellFriendsLayout.setOnClickListener(this);
        usAppLayout.setOnClickListener(this);
        fanpageLayout.setOnClickListener(this);
        aboutWebsiteLayout.setOnClickListener(this);
        dictionaryLayout.setOnClickListener(this);
        popupDictLayout.setOnClickListener(this);
        dict1Layout.setOnClickListener(this);
        dict2Layout.setOnClickListener(this);
        blueText.setOnClickListener(this);
        greenText.setOnClickListener(this);
        redText.setOnClickListener(this);
        tabSwitch.setOnCheckedChangeListener(this);
        notificationsSwitch.setOnCheckedChangeListener(this);
        nightSwitch.setOnCheckedChangeListener(this);
        colorLayout.setOnClickListener(this);
        specialSignsLayout.setOnClickListener(this);
    }

    /**
     * Shows the stored pronunciation and theme in the widgets. A pronunciation other than bre or
     * ame leaves both checkboxes in their inflated state.
     */
    private void syncSwitchStates() {
        boolean isChecked;
        String pronunciation = AppPreferences.getPronunciation(this);

        if (pronunciation.equals("bre")) {
            breCheckBox.setChecked(true);
            ameCheckBox.setChecked(false);
        }
        else if (pronunciation.equals("ame")){
            breCheckBox.setChecked(false);
            ameCheckBox.setChecked(true);
        }

        String theme = AppPreferences.getTheme(this);
        isChecked = theme.equals("night");
        // If this changes the switch state, onCheckedChanged runs applyNightMode, so opening the
        // screen in night mode repaints it with night colors.
        nightSwitch.setChecked(isChecked);
    }

    /**
     * Saves night or morning, then recolors the content background and the five line texts. In
     * night mode the bars are painted black, but the stored theme color is left untouched, so
     * turning night off shows it again.
     */
    private void applyNightMode(boolean isNight) {
        AppPreferences.setTheme(this, isNight ? "night" : "morning");
        String primaryColor = AppPreferences.getThemeColor(this);
        if (isNight) {
            contentLayout.setBackgroundColor(Color.parseColor("#202020"));
            line2Text.setTextColor(Color.parseColor("#ffffff"));
            line3Text.setTextColor(Color.parseColor("#ffffff"));
            line4Text.setTextColor(Color.parseColor("#ffffff"));
            line5Text.setTextColor(Color.parseColor("#ffffff"));
            line6Text.setTextColor(Color.parseColor("#ffffff"));
            primaryColor = "#000000";
        }
        else {
            contentLayout.setBackgroundColor(Color.parseColor("#f6f0eb"));
            line2Text.setTextColor(Color.parseColor("#063855"));
            line3Text.setTextColor(Color.parseColor("#063855"));
            line4Text.setTextColor(Color.parseColor("#063855"));
            line5Text.setTextColor(Color.parseColor("#063855"));
            line6Text.setTextColor(Color.parseColor("#063855"));
        }

        // The status bar color can only be set from API 21. It takes effect once the window draws
        // system bar backgrounds and translucent status is cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(primaryColor));
        }
        topBar.setBackgroundColor(Color.parseColor(primaryColor));
    }

    /**
     * The TYPE extra marks this as a favorites reset, and the reply arrives in onActivityResult
     * under request code 456.
     */
    private void confirmRemoveFavorites() {
        Intent i = new Intent(this, ConfirmNotification2Activity.class);
        i.putExtra("TITLE", "Warning");
        i.putExtra("DESCRIPTION", "Are you sure you want remove your favorites ?");
        i.putExtra("BTN_OK", "Remove");
        i.putExtra("TYPE", RESET_FAVORITES_TYPE);
        startActivityForResult(i, 456);
    }

    /**
     * Same flow as confirmRemoveFavorites, with RESET_HISTORY_TYPE in TYPE.
     */
    private void confirmRemoveHistory() {
        Intent i = new Intent(this, ConfirmNotification2Activity.class);
        i.putExtra("TITLE", "Warning");
        i.putExtra("DESCRIPTION", "Are you sure you want remove your history ?");
        i.putExtra("BTN_OK", "Remove");
        i.putExtra("TYPE", RESET_HISTORY_TYPE);
        startActivityForResult(i, 456);
    }

    /**
     * Paints the status bar and top bar with the stored theme color and marks the matching color
     * option as selected. For example, a stored #03AE9E selects green, clears blue and red, and
     * returns early. The blue and red branches fall through to clear green at the end, and an
     * unmatched color clears all three.
     */
    private void refreshThemeSelection() {
        String primaryColor = AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(primaryColor));
        }

        topBar.setBackgroundColor(Color.parseColor(primaryColor));

        if (primaryColor.equals("#025197")) {
            blueText.setSelected(true);
            redText.setSelected(false);
        }
        else if (primaryColor.equals("#03AE9E")) {
            blueText.setSelected(false);
            redText.setSelected(false);
            greenText.setSelected(true);
            return;
        }
        else if (primaryColor.equals("#B80E1D")) {
            blueText.setSelected(false);
            redText.setSelected(true);
        }
        else {
            blueText.setSelected(false);
            redText.setSelected(false);
        }

        greenText.setSelected(false);
    }

    /**
     * Visible becomes GONE, and anything else, including INVISIBLE, becomes VISIBLE.
     */
    private void toggleDictPopup() {
        popupDictLayout.setVisibility(popupDictLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code reads TYPE and STATUS from the reply and acts only when STATUS is OK. It makes
        // the data source call for that type and shows Success. Any exception raised while reading
        // the reply or making the call is printed and the result is dropped.
        if (requestCode == 456) {
            try {
                String status = data.getStringExtra("TYPE");
                String result = data.getStringExtra("STATUS");

                if (result.equals("OK")) {
                    Toast result2;
                    if (status.equals(RESET_FAVORITES_TYPE)) {
                        resetManager.activateDictionary(AppPreferences.getLang(this));
                        result2 = Toast.makeText(this, "Success", Toast.LENGTH_SHORT);
                    }
                    else if (status.equals(RESET_HISTORY_TYPE)) {
                        resetManager.deactivateDictionary(AppPreferences.getLang(this));
                        result2 = Toast.makeText(this, "Success", Toast.LENGTH_SHORT);
                    }
                    else {
                        // Nothing to show for DOWNLOAD_DB or other types
                        status.equals(DOWNLOAD_DB_TYPE);
                        // Returns before show because no toast was made for this type.
                        return;
                    }
                    result2.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == COLOR_REQUEST_CODE) {
            if (resultCode == COLOR_RESULT_CODE) {
                // The color arrives as a serializable String extra. Unlike applyTheme, this path
                // does not check night mode before saving it and painting the bars.
                String primaryColor = (String) data.getSerializableExtra("COLOR");
                AppPreferences.setThemeColor(this, primaryColor);
                this.refreshThemeSelection();
            }
        }
    }

    /**
     * Sets result code 1456 with SOUND and NIGHT flags: 1 when the value differs from what
     * onCreate recorded, 0 otherwise. For example, switching from bre to ame and back gives SOUND
     * 0. The launching intent is reused as the result data. The close button in onClick builds the
     * same result.
     */
    @Override
    public void onBackPressed() {
        String sound = AppPreferences.getPronunciation(this);
        String night = AppPreferences.getTheme(SettingActivity.this);
        String soundStr = sound.equals(originalSound) ? "0" : "1";
        String nightStr = night.equals(originalNight) ? "0" : "1";

        Intent intent = getIntent();
        intent.putExtra("SOUND", soundStr);
        intent.putExtra("NIGHT", nightStr);
        SettingActivity.this.setResult(1456, intent);

        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Every toggle is written straight to AppPreferences, so nothing needs saving on exit.
        int id = compoundButton.getId();
        if (R.id.SwitchTab == id) {
            AppPreferences.setTabType(this, checked);
        } else if (R.id.SwitchNotifications == id) {
            AppPreferences.setNotificationsSwitch(this, checked);
            // AlarmReceiver shows the word of the day once a day while this switch is on.
            if (checked) {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Request code 0 with the same intent gives the same PendingIntent each time.
                // Turning the switch on again replaces the scheduled alarm rather than adding a
                // second one. The first firing is one day from now, and later ones repeat
                // inexactly each day.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        } else if (R.id.SwitchNight == id) {
            applyNightMode(checked);
        }

        // Bre and Ame checkboxes
        else if (R.id.cbBre == id) {
            if (!checked) {
                ameCheckBox.setChecked(true);
                AppPreferences.setPronunciation(this, "ame");
            }
            else{
                ameCheckBox.setChecked(false);
                AppPreferences.setPronunciation(this, "bre");
            }
        }

        else if (R.id.cbAme == id) {
            if (checked) {
                breCheckBox.setChecked(false);
                AppPreferences.setPronunciation(this, "ame");
            }
            else{
                breCheckBox.setChecked(true);
                AppPreferences.setPronunciation(this, "bre");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Builds the same SOUND/NIGHT result as onBackPressed before finishing.
        if (R.id.ivClose == id) {
            String sound = AppPreferences.getPronunciation(this);
            String night = AppPreferences.getTheme(SettingActivity.this);
            String soundStr = sound.equals(originalSound) ? "0" : "1";
            String nightStr = night.equals(originalNight) ? "0" : "1";

            Intent intent = getIntent();
            intent.putExtra("SOUND", soundStr);
            intent.putExtra("NIGHT", nightStr);
            SettingActivity.this.setResult(1456, intent);

            finish();
        } else if (R.id.btnRateOk == id) {
            Uri intent2 = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck");
            startActivity(new Intent(Intent.ACTION_VIEW, intent2));
        } else if (R.id.rlRemoveAds == id) {

        } else if (R.id.rlClearFavourite == id) {
            confirmRemoveFavorites();
        } else if (R.id.rlClearHistory == id) {
            confirmRemoveHistory();
        } else if (R.id.rlUsApp == id) {
            startActivity(new Intent(this, UsAppActivity.class));
        } else if (R.id.rlTellFiends == id) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=dictionary.english.freeapptck");
            intent.setType("text/plain");
            Intent shareIntent = Intent.createChooser(intent, "");
            startActivity(shareIntent);
        } else if (R.id.rlFanpage == id) {
            Intent facebook;
            // getPackageInfo throws when the package is not installed. The catch then picks the
            // web link instead of the app link.
            try {
                //Check if facebook app is installed in your device
                getPackageManager().getPackageInfo("com.facebook.katana", 0);
                //Redirect to facebook app
                facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/YOUR_FACEBOOK_PAGE_ID"));
            } catch (Exception e) {
                //open page in the browser, if facebook app is not installed in your device
                facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("https://fb.com/sampledictpage"));
            }
            startActivity(facebook);
        } else if (R.id.rlAboutWebsite == id) {
            Uri intent2 = Uri.parse("http://wwww.app-home.example");
            startActivity(new Intent(Intent.ACTION_VIEW, intent2));
        } else if (R.id.rlRules == id) {
            startActivity(new Intent(this, RulesActivity.class));
        } else if (R.id.rlDictionary == id || R.id.rlPopupDict == id) {
            toggleDictPopup();
        } else if (R.id.rlDict1 == id) {
            // The title is set here because setLanguage only saves and toggles. onCreate picks the
            // same strings from the stored language.
            setLanguage("english-longman");
            dictionaryTitle.setText(getResources().getString(R.string.dict_11));
        } else if (R.id.rlDict2 == id) {
            setLanguage("thai-english");
            dictionaryTitle.setText(getResources().getString(R.string.dict_22));
        } else if (R.id.tvBlue == id) {
            applyTheme("blue");
        } else if (R.id.tvGreen == id) {
            applyTheme("green");
        } else if (R.id.tvRed == id) {
            applyTheme("red");
        } else if (R.id.rlColor == id) {
            Intent intent2 = new Intent(this, ColorActivity.class);
            // The chosen color comes back through onActivityResult under COLOR_REQUEST_CODE.
            startActivityForResult(intent2, COLOR_REQUEST_CODE);
        } else if (R.id.rlSpecialSigns == id) {
            startActivity(new Intent(this, SpecialSignsActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.bindViews();
        // Runs right after bindViews because it paints topBar and the color options.
        this.refreshThemeSelection();
        dbHelper = new AppDataStore(this);
        // Listeners are already attached, so if a stored value differs from the layout's initial
        // state, onCheckedChanged fires. A notifications preference that is on then reschedules
        // the daily alarm.
        tabSwitch.setChecked(AppPreferences.getTabType(this));
        notificationsSwitch.setChecked(AppPreferences.getNotificationsSwitch(this));

        String lang = AppPreferences.getLang(this);
        if (lang.equals("english-longman")) {
            dictionaryTitle.setText(getResources().getString(R.string.dict_11));
        } else {
            dictionaryTitle.setText(getResources().getString(R.string.dict_22));
        }

        // Recorded before syncSwitchStates, because its setChecked calls can rewrite these
        // preferences through the listeners.
        originalNight = AppPreferences.getTheme(SettingActivity.this);
        originalSound = AppPreferences.getPronunciation(SettingActivity.this);

        this.syncSwitchStates();

        resetManager = new DictionaryDataSource(this);

        adHelper = new AdBannerLoader(this);

        if (MainActivity.isDestroyed) {
            adHelper.showBanner(getResources().getString(R.string.ads_2), wrapperLayout, contentLayout);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
