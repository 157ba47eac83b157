/*
 * Shows a fixed premium-features page in a WebView and opens the Play Store listing for
 * AppConfig.PRODUCT_ID when the "Upgrade Now" link is tapped. The page is built as an inline HTML
 * string whose relative stylesheet and script links resolve against the app's assets, with a
 * night-mode style block added when that theme is set. A WebViewClient intercepts every
 * navigation, so links never load inside the page.
 */
package dictionary.english.freeapptck.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.data.TopicRepository;
import app.data.WordRepository2;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;

public class PremiumActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout topBar, wrapper, content;
    ImageView closeButton;
    WebView webView;

    TopicRepository premiumHelper = null;
    WebSettings webSettings;
    WordRepository2 pageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        bindViews();

        applyTheme();
        premiumHelper = new TopicRepository(this);
        pageHelper = new WordRepository2(PremiumActivity.this);

        loadContent();
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        if (MainActivity.isDestroyed)
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1),wrapper,content);
    }

    private void bindViews() {
        topBar = findViewById(R.id.rlTopBar);
        closeButton = findViewById(R.id.ivClose);
        wrapper = findViewById(R.id.rlWrapper);
        content = findViewById(R.id.rlContent);
        webView = findViewById(R.id.webviewTopic);

        closeButton.setOnClickListener(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadContent() {
        webView.setVisibility(View.VISIBLE);
        webSettings = webView.getSettings();
        // Applies the user's content size preference as the WebView text zoom percentage.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // now load the css and basic structure
        String html = "<html>\n" +
                "    <head>\n" +
                "        <meta name=\"keywords\" content=\"the first letter of the English alphabet...\" />\n" +
                "        <meta name=\"description\" content=\"A meaning, definition, what is A: the first letter of the English alphabet...: Learn more.\" />\n" +
                "        <meta name='viewport' content='width=device-width, initial-scale=1, maximum-scale=1, minimum-scale=1' />\n" +
                "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "        <link href='html/css/css.css' rel='stylesheet' type='text/css' />\n" +
                "        <link href='html/css/premium.css' rel='stylesheet' type='text/css' />\n" +
                "        <link rel=\"stylesheet\" href=\"html/css/font-awesome.min.css\" />\n" +
                "        <script src=\"html/js/jquery-3.2.1.min.js\" type=\"text/javascript\" charset=\"utf-8\"></script>\n" +
                (AppPreferences.getTheme(PremiumActivity.this).equals("night") ? "<style>\n" +
                "      body { background: #000; color: #fff;  } \n" +
                "      span,p,a,li { color: #fff !important; } \n" +
                "    </style>" : "") +
                "    </head>\n" +
                "\n" +
                "    <body>\n" +
                "        \n" +
                "            <div id=\"activator_section_menu\">\n" +
                "                <h1>PREMIUM</h1>\n" +
                "                <ul>\n" +
                "                    <li>1. No Connection Internet</li>\n" +
                "                    <li>2. Remove Advertisements</li>\n" +
                "                    <li>3. Download Data Offline</li>\n" +
                "                    <li>4. Open Check Pronunciation</li>\n" +
                "                    <li>5. Open Oxford Dictionary English</li>\n" +
                "                </ul>\n" +
                "                <a href=\"/now/\">Upgrade Now</a>\n" +
                "            </div>\n" +
                "    </body>\n" +
                "</html>";
        webView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);

        // webview client
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    URL parsedUrl = new URL(url);
                    String path = parsedUrl.getPath();

                    // the "Upgrade Now" link opens the store page
                    if (path.startsWith("/now/")) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.PRODUCT_ID);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                return true;
            }

            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Uses the preferred theme color, or black in night mode. The status bar is tinted only on API
     * 21 and up; the top bar is always tinted.
     */
    private void applyTheme() {
        String color = AppPreferences.getThemeColor(this);

        if (AppPreferences.getTheme(this).equals("night"))
            color = "#000000";

        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View v) {
        // Closing finishes without setting any result.
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }
    }
}
