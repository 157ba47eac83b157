/*
 * Shows one word's picture in a zoomable WebView, titled with the word. onCreate binds views,
 * applies the theme colour, wires the right-side drawer, reads the "WORD" and "IMG" extras and
 * builds an HTML page around the image URL. Once the page load has started, it records a hit
 * through the data store. The close icon finishes the activity, the more icon opens the drawer,
 * and back closes an open drawer before leaving.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.data.AppDataStore;
import app.data.ResultCallback;
import app.data.model.HitCount;
import app.data.model.Rect2;
import app.data.model.Word;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

public class WordDetailPictureActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    TextView notificationText;
    ProgressBar progressBar;
    ImageView closeButton;
    ImageView moreButton;
    WebView webView;
    RelativeLayout topBarLayout;
    Toolbar toolbar;
    TextView titleText;
    Word word;

    DrawerLayout drawerLayout = null;
    Rect2 wordView = null;
    /**
     * Created in onCreate before loadImage runs; loadWord uses it to record the hit.
     */
    AppDataStore wordCallback = null;


    /*
    * Initialization
    * */
    private void initViews() {

        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        webView = (WebView) findViewById(R.id.webview);
        titleText = (TextView) findViewById(R.id.tvTitle);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);

        // Both icons route to onClick, which tells them apart by view id.
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /*
    * Load image
    * */
    private void loadImage() {
        // A null URL becomes an empty string, and htmlEncode turns characters such as quotes and
        // angle brackets into entities before the URL goes into the src attribute.
        String html = "<img src=\" " + TextUtils.htmlEncode(imageUrl == null ? "" : imageUrl) + "\"/>";
        // File access and zoom with on-screen controls are turned on before the page is loaded.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(true);

        String url = "file:///android_asset/html";

        // The base URL makes relative paths such as the stylesheet link resolve under the app's
        // asset html folder; no history URL is passed.
        webView.loadDataWithBaseURL(url, "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />" +
                        "\n    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />" +
                        "\n    \n   \n" +
                        "    <link href=\"html/css/image.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div class=\"wrapper\">" + html +
                        "</div>\n" +
                        "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>",
                "text/html", "utf-8", null);

        // Called right after the load is started, not after it finishes, since loadDataWithBaseURL
        // returns without waiting for the page.
        loadWord();
    }

    private void loadWord() {
        // Both outcomes are ignored, so the returned count is never used here.
        wordCallback.recordHit("post", new ResultCallback<HitCount>() {
            @Override
            public void onSuccess(HitCount result) {

            }

            @Override
            public void onError(HitCount error) {
            }
        });
    }

    /**
     * Must run after initViews, since it colours topBarLayout. The night theme overrides the
     * preference colour with black, and Color.parseColor throws if the stored colour string is not
     * a valid colour.
     */
    private void applyTheme() {

        String themeColor = AppPreferences.getThemeColor(this);

        if (AppPreferences.getTheme(this).equals("night")) {
            themeColor = "#000000";
        }

        // Setup status bar
        if (Build.VERSION.SDK_INT >= 21) {
            // Only on API 21 and up, where setStatusBarColor exists; the bar colour takes effect
            // once the system-bar-background flag is added and the translucent-status flag is
            // cleared.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }

        // Top layout
        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    /**
     * Set from the "IMG" extra in onCreate before loadImage; getStringExtra gives null when the
     * extra is absent, which loadImage turns into an empty string.
     */
    String imageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);

        //initView
        initViews();
        applyTheme();

        // Navigation fragment
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        wordCallback = new AppDataStore(this);
        wordView = wordCallback.loadAds();
        notificationText.setVisibility(View.GONE);

        //load
        word = (Word) getIntent().getSerializableExtra("WORD");
        imageUrl = getIntent().getStringExtra("IMG");
        // A missing "WORD" extra leaves word null, and this line then throws.
        titleText.setText(word.getWord());

        // Runs after imageUrl is read, since loadImage builds the page from it.
        loadImage();

        //ad
        AdBannerLoader loader = new AdBannerLoader(this);
        // The banner is shown only while MainActivity's static isDestroyed flag is true.
        if (MainActivity.isDestroyed) {
            loader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // An open right drawer consumes the first back press; only a later press leaves the
        // activity.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.ivClose) {

            finish();
        } else if (id == R.id.ivMore) {

            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
}
