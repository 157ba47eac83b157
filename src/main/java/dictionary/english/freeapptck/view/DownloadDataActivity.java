/*
 * Shows five tappable rows, each with a sub-layout tinted in the theme color, under a themed top
 * bar. onCreate inflates the layout, binds every view, then applies the theme; that order matters
 * because applyTheme writes to the bound views. onClick ends the activity for the close button and
 * opens PremiumActivity for every other registered row. Nothing in this class starts a download or
 * changes the rows' text or icons.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

public class DownloadDataActivity extends BaseActivity implements View.OnClickListener {
    ImageView downloadIcon;

    ImageView closeButton;

    TextView dictionaryTitle;

    ImageView collocationsDownloadIcon;

    ImageView cultureDownloadIcon;

    ImageView thesaurusDownloadIcon;

    ImageView oxfordDownloadIcon;

    TextView collocationsCount;

    TextView cultureCount;

    TextView thesaurusCount;

    TextView oxfordTitle;

    RelativeLayout topBarLayout;

    RelativeLayout dictionaryLayout;

    RelativeLayout oxfordLayout;

    RelativeLayout oxfordSubLayout;

    RelativeLayout downloadSubLayout;

    RelativeLayout collocationsSubLayout;

    RelativeLayout cultureSubLayout;

    RelativeLayout thesaurusSubLayout;

    RelativeLayout collocationsLayout;

    RelativeLayout cultureLayout;

    RelativeLayout thesaurusLayout;


    /**
     * Only delegates to the superclass; no state is refreshed on return.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Registers this activity as click listener on the close button and the five row layouts;
     * onClick tells them apart only by the close button's id.
     */
    private void initViews() {
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        dictionaryLayout = (RelativeLayout) findViewById(R.id.rlDictionary);
        downloadSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownload);
        downloadIcon = (ImageView) findViewById(R.id.ivDownload);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        dictionaryTitle = (TextView) findViewById(R.id.tvDictionaryN);
        collocationsSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadCollocations);
        cultureSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadCulture);
        thesaurusSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadThesaurus);
        collocationsLayout = (RelativeLayout) findViewById(R.id.rlCollocations);
        cultureLayout = (RelativeLayout) findViewById(R.id.rlCulture);
        thesaurusLayout = (RelativeLayout) findViewById(R.id.rlThesaurus);
        collocationsDownloadIcon = (ImageView) findViewById(R.id.ivDownloadCollocations);
        cultureDownloadIcon = (ImageView) findViewById(R.id.ivDownloadCulture);
        thesaurusDownloadIcon = (ImageView) findViewById(R.id.ivDownloadThesaurus);
        collocationsCount = (TextView) findViewById(R.id.tvCollocationsN);
        cultureCount = (TextView) findViewById(R.id.tvCultureN);
        thesaurusCount = (TextView) findViewById(R.id.tvThesaurusN);
        oxfordLayout = (RelativeLayout) findViewById(R.id.rlDictionaryOxford);
        oxfordSubLayout = (RelativeLayout) findViewById(R.id.rlSubDownloadOxford);
        oxfordDownloadIcon = (ImageView) findViewById(R.id.ivDownloadOxford);
        oxfordTitle = (TextView) findViewById(R.id.tvDictionaryNOxford);
        closeButton.setOnClickListener(this);
        dictionaryLayout.setOnClickListener(this);
        collocationsLayout.setOnClickListener(this);
        cultureLayout.setOnClickListener(this);
        thesaurusLayout.setOnClickListener(this);
        oxfordLayout.setOnClickListener(this);
    }

    /**
     * The top bar and all five sub-layouts get the same theme color; parseColor throws on an
     * invalid stored string. The status bar is tinted only on API 21 and up.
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
        downloadSubLayout.setBackgroundColor(Color.parseColor(themeColor));
        oxfordSubLayout.setBackgroundColor(Color.parseColor(themeColor));
        collocationsSubLayout.setBackgroundColor(Color.parseColor(themeColor));
        cultureSubLayout.setBackgroundColor(Color.parseColor(themeColor));
        thesaurusSubLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * Any registered view other than ivClose goes to PremiumActivity, so a newly registered view
     * needs its own branch to act differently.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClose) {
            finish();
        } else {
            // This activity stays on the back stack, so pressing back returns here.
            startActivity(new Intent(this, PremiumActivity.class));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data);
        initViews();
        applyTheme();
    }

}
