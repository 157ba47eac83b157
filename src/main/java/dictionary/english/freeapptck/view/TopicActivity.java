package dictionary.english.freeapptck.view;

import android.content.Intent;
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
import android.widget.Toast;

import app.data.ResultCallback;
import app.data.TopicRepository;
import app.data.WordRepository2;
import app.data.model.Topic;
import app.data.model.Word;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class TopicActivity extends BaseActivity implements View.OnClickListener {

    WordRepository2 topicWordRepository;
    RelativeLayout topBar, wrapper, content;
    TopicRepository topicService = null;
    WebView topicWebView;
    ProgressBar progressBar;
    WebSettings webSettings;
    ImageView closeButton;

    private void bindViews() {
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        topicWebView = (WebView) findViewById(R.id.webviewTopic);
        progressBar = (ProgressBar) findViewById(R.id.progressBarTopic);
        closeButton.setOnClickListener(this);
    }

    /**
     * Shows the progress bar and hides the WebView until the page has been handed to the WebView.
     */
    private void loadTopicContent() {
        progressBar.setVisibility(View.VISIBLE);
        topicWebView.setVisibility(View.GONE);
        topicWebView.setVisibility(View.GONE);

        webSettings = topicWebView.getSettings();

        // setTextZoom takes a percentage, so the saved content size works as a percent of normal
        // text size.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        topicWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        topicWebView.getSettings().setDomStorageEnabled(true);
        topicWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // The viewport pins the page to the device width without zoom; the relative stylesheet
        // path is resolved against the base URL given to loadDataWithBaseURL.
        String header = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/topic.css\" rel=\"stylesheet\" type=\"text/css\" />\n";
        String nightTheme = AppPreferences.getTheme(this);

        // The night style forces a black background and white text, including on span, p and a
        // elements.
        if (nightTheme.equals("night")) {
            header += "<style>\n" +
                    "      body { background: #000; color: #fff;  } \n" +
                    "      span,p,a { color: #fff !important; } \n" +
                    "    </style>";
        }
        header += "\n</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";

        // A one-element array, because the anonymous callback can only capture effectively final
        // locals but still needs to append to the string.
        final String[] listHtml = {""};

        topicService.loadTopics(new ResultCallback<ArrayList<Topic>>() {
            @Override
            public void onSuccess(ArrayList<Topic> topics) {

                // Each topic becomes one list item with two links; for a slug "animals" they are
                // "/topic/animals" and "/all/animals", and the topic description is the first
                // link's text.
                listHtml[0] += "<ul class=\"to2\">\n";

                for(int i = 0; i < topics.size(); i++) {
                    listHtml[0] += "<li><a class=\"one\"  href=\"/topic/"+topics.get(i).getSlug()+"\">"+topics.get(i).getDescription()+"</a> - <a href=\"/all/"+topics.get(i).getSlug()+"\" class=\"two\">view all word</a></li>";
                }

                listHtml[0] += "</ul>";
            }

            @Override
            public void onError(ArrayList<Topic> request1) {

            }
        });

        // Whatever the callback has appended by the time loadTopics returns becomes the body; on
        // error it stays empty and the page has only the header and footer.
        String body = listHtml[0];

        String footer = "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        String html = header + body + footer;

        topicWebView.getSettings().setAllowFileAccess(true);
        topicWebView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
        topicWebView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        topicWebView.setWebViewClient(new WebViewClient() {

            // Returning true stops the WebView from navigating itself, so every link is handled by
            // the app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                handleTopicSelection(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            private void handleTopicSelection(String url) {
                try {
                    URL AuthURL = new URL(url);
                    if (AuthURL.getPath().startsWith("/topic/")) {
                        String code = AuthURL.getPath().replace("/topic/", "");
                        topicWordRepository.loadTopicByCode(code, new ResultCallback<Topic>() {
                            @Override
                            public void onSuccess(Topic topic) {
                                if (topic != null) {
                                    // The detail screen gets one blank Word at index 0 together
                                    // with the Topic and type "topic".
                                    Word word = new Word();
                                    ArrayList<Word> words = new ArrayList<Word>();
                                    words.add(word);
                                    Intent i = new Intent(TopicActivity.this, WordDetailActivity.class);
                                    Bundle extra = new Bundle();
                                    extra.putSerializable("objects", words);
                                    extra.putSerializable("topic", topic);
                                    extra.putInt("index", 0);
                                    extra.putString("type", "topic");
                                    i.putExtra("WORD", extra);
                                    startActivity(i);
                                } else {
                                    // A slug that resolves to no topic only shows a short "Empty"
                                    // toast.
                                    Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(Topic request1) {

                            }
                        });
                    } else if (AuthURL.getPath().startsWith("/all/")) {
                        String code = AuthURL.getPath().replace("/all/", "");
                        topicWordRepository.loadTopicByCode(code, new ResultCallback<Topic>() {
                            @Override
                            public void onSuccess(Topic topic) {
                                if (topic != null) {
                                    // The Topic goes under "TOPIC", which TopicWordActivity reads
                                    // back with getSerializableExtra.
                                    Intent i = new Intent(TopicActivity.this, TopicWordActivity.class);
                                    i.putExtra("TOPIC", topic);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(TopicActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onError(Topic request1) {
                                //no op
                            }
                        });
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same theme coloring as the other screens, here applied to topBar; the night theme forces
     * black.
     */
    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);
        String nightTheme = AppPreferences.getTheme(this);
        if (nightTheme.equals("night")) {
            color = "#000000"; // ensure night theme is always black
        }
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic);

        bindViews();

        applyStatusBarColor();

        topicService = new TopicRepository(this);
        topicWordRepository = new WordRepository2(this);
        loadTopicContent();

        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapper, content);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose: {
                finish();
                break;
            }
        }
    }

}
