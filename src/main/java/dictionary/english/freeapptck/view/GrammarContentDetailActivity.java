/*
 * Renders one grammar entry as an HTML page in a WebView. onCreate reads a WordLink from the extra
 * GRAMMAR_CONTENT and shows its ref's word as the title. loadContent then configures the WebView
 * and asks GrammarStore.loadContent for the entry, whose note is wrapped in an HTML page with
 * stylesheets resolved from the app's assets. Link taps inside the page are intercepted, so
 * navigation stays on that page.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.data.GrammarStore;
import app.data.ResultCallback;
import app.data.model.WordLink;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class GrammarContentDetailActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout topBarLayout;
    RelativeLayout contentLayout;

    ProgressBar progressBar;
    TextView titleText;
    ImageView closeButton;

    GrammarStore contentLoader=null;

    WordLink content=null;

    WebView webView;


    private void bindViews()
    {
        closeButton=(ImageView) findViewById(R.id.ivClose);
        wrapperLayout=(RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout=(RelativeLayout) findViewById(R.id.rlContent);
        titleText=(TextView) findViewById(R.id.tvTitle);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        webView=(WebView) findViewById(R.id.webview);
        topBarLayout=(RelativeLayout) findViewById(R.id.rlTopBar);

        closeButton.setOnClickListener(this);
    }

    /**
     * Hides the WebView behind the progress bar, configures it, then requests the entry. The last
     * two lines run right after the request is made, so the WebView is made visible again whether
     * or not onSuccess has run yet.
     */
    private void loadContent()
    {
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);



        WebSettings settings=webView.getSettings();
        // A wide viewport together with the page's viewport meta tag lays the page out at device
        // width.
        webView.getSettings().setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);


        contentLoader.loadContent(content, new ResultCallback<WordLink>() {
            @Override
            public void onSuccess(WordLink t) {
                String note=t.getNote();

                webView.getSettings().setAllowFileAccess(true);

                // The note is inserted into the body as raw HTML without escaping, so any markup
                // it holds is rendered as markup.
                String meaningHTML="<!DOCTYPE html>\n<html>\n<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"html/css/grammar.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  class=\"entry_content\">"+note+"</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>";

                webView.loadDataWithBaseURL("file:///android_asset/html",meaningHTML, "text/html", "utf-8",null);

                // The client is set inside onSuccess, after the page load has already been
                // started.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                    }


                    // Links inside the content are never followed
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returns true for every URL, so the WebView stays on this page. A URL
                        // that fails to parse is only printed and is still blocked, because the
                        // return sits outside the try.
                        URL realURL= null;
                        try {
                            realURL = new URL(url);
                            if(realURL.getPath().startsWith("/dictionary/")) {

                                String word_id=realURL.getPath().replace("/dictionary/", "");
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }

                });


                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(WordLink t) {

            }
        });

        webView.reload();
        webView.setVisibility(View.VISIBLE);
    }

    private void applyStatusBarColor()
    {
        // Parsing an invalid stored colour throws IllegalArgumentException. Status bar tinting
        // applies on API 21 and above, and the top bar is tinted always.
        String strColor= AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(strColor));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(strColor));
    }

    @Override
    public void onClick(View view) {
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
        setContentView(R.layout.activity_grammar_content_detail);

        bindViews();
        applyStatusBarColor();

        contentLoader=new GrammarStore(this);

        // The launching screen must put a WordLink whose ref is set under this key. A missing
        // extra or ref makes the next line throw NullPointerException.
        content=(WordLink) this.getIntent().getSerializableExtra("GRAMMAR_CONTENT");
        titleText.setText(content.getRef().getWord());
        loadContent();

        AdBannerLoader adBannerLoader = new AdBannerLoader(GrammarContentDetailActivity.this);
        if(MainActivity.isDestroyed) {
            // The banner is requested only while MainActivity.isDestroyed is true.
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }

}
