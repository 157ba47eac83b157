/*
 * Builds a help screen whose layout comes from layout(), so subclasses show another page with the
 * same behaviour. onCreate sets that layout, binds the views, tints the status bar and top bar
 * with the theme color, and may add a banner; the close icon finishes the activity.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

/**
 * Help page on pronunciation: the BrE/AmE audio and the phonetic symbols used in the entries.
 */
public class PronunciationActivity extends BaseActivity implements View.OnClickListener {

    ImageView closeButton;
    RelativeLayout topBar;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot read. The status bar
     * is tinted only from API 21, where setStatusBarColor exists, but the top bar is tinted on
     * every level.
     */
    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // setStatusBarColor has effect only while the window draws system bar backgrounds and
            // is not translucent, hence both flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: findViewById finds nothing before setContentView, and
        // applyStatusBarColor reads topBar, which bindViews sets.
        setContentView(layout());
        bindViews();
        applyStatusBarColor();

        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        // The banner is placed using wrapperLayout and contentLayout, and only while
        // MainActivity's static isDestroyed flag is true.
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }

    /**
     * The page's layout; the other help pages (SpecialSignsActivity, RulesActivity) show theirs the same way.
     */
    protected int layout() {
        // Overridden by RulesActivity and SpecialSignsActivity; onCreate calls it before
        // bindViews, so every layout returned needs the same four view ids.
        return R.layout.activity_pronunciation;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClose) {
            finish();
        }
    }
}
