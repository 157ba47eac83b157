/*
 * Shows one collocation from a list handed over in the launching intent and lets the user page
 * through that list with previous and next buttons. Each page is rendered as an HTML document in a
 * WebView, and the pronunciation buttons play audio from a downloaded local file or stream it from
 * a remote folder. The same screen also downloads or deletes those audio files, toggles a
 * favourite flag through the presenter, records and replays the user's own voice with one-second
 * timers on a shared Handler, and adds the collocation to a vocabulary group. The shared state is
 * index/currentCollocation, which every action reads. onCreate must bind the intent data, the
 * views and the presenter before the first bindCollocation call.
 */
package dictionary.english.freeapptck.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.audio.AudioPlayTask;
import app.data.AppDataStore;
import app.data.CollocationRepository;
import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.WordRepository2;
import app.data.model.Entry;
import app.data.model.Rect2;
import app.data.model.RecordItem;
import app.data.model.Topic2;
import app.data.model.WordDetail;
import app.presenter.FavouritePresenter;
import app.ui.adapter.VocabularyAddGroupAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.DownloadListener;
import dictionary.english.freeapptck.utils.DownloadTask;
import dictionary.english.freeapptck.utils.InputDialog;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.PermissionUtils;
import dictionary.english.freeapptck.utils.RecordingUtils;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for every button, as the view the presenter drives (setLoading,
 * showWord) and as the listener for every DownloadTask it starts, so all callbacks land on this
 * one object.
 */
public class CollocationsDetailActivity extends BaseActivity implements WordDetailView, View.OnClickListener, DownloadListener {
    /**
     * Decor root view of the window; the offline-download notification popup in playPronunciation
     * is anchored on it.
     */
    public ViewGroup rootView = null;
    Rect2 dataSource = null;
    AppDataStore appContext = null;

    RelativeLayout contentLayout, wrapperLayout, prevLayout, nextLayout, speakerLayout,
            likeLayout, saLayout, speaker2Layout, voiceLayout,
            downloadPopupLayout, recordLayout, copyLayout,
            topBarLayout, sizeLayout, addVocabularyLayout, audioLayout,
            tongLayout;

    RelativeLayout inWrapLayout, addCircleLayout, createIconLayout;

    ImageView closeButton, prevImage, nextImage, voiceImage, saImage,
            likeImage, closePanelImage, addGroupImage, speakerImage, speaker2Image,
            recordPlayImage, recordReplayImage, moreButton, sizeImage, copyImage, addVocabularyImage,
            createIconImage;

    TextView notificationText, wordText, prevText, nextText,
            recordTimeText, recordSaveText, recordReplayText, destinationText,
            titleText, cancelText, okText;

    EditText groupNameEdit;

    RecyclerView groupRecycler;

    ProgressBar loadingBar, phatAmBar, phatAm2Bar;

    LinearLayout recordContainer;

    WebView webView;
    WebSettings webSettings;

    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar detailToolbar;
    NestedScrollView scrollView;

    /**
     * The full list passed in the intent; index points at the entry on screen, and bindCollocation
     * copies collocations.get(index) into currentCollocation on each navigation.
     */
    ArrayList<WordDetail> collocations;
    WordDetail currentCollocation;
    int index;

    CollocationRepository wordRepository;
    FavouritePresenter presenter;
    WordRepository2 recordingManager;
    /**
     * Stores vocabulary groups and the entries added to them; used by the add-vocabulary panel and
     * the create-group popup.
     */
    VocabularyRepository collocationService = null;

    /**
     * Only the most recently started task is kept; when both audio files download, the first
     * task's reference is overwritten by the second.
     */
    private DownloadTask downloadTask = null;

    private RingProgressBar downloadProgressBar;

    /**
     * Created in onDownloadStart. onDownloadProgress posts message 0 to it, so progress callbacks
     * rely on onDownloadStart having run first.
     */
    private Handler progressHandler;
    /**
     * Last progress value written by the download progress thread; the handler copies it into the
     * ring bar.
     */
    private int progress = 0;

    /**
     * Static, so the path is shared by every instance of this activity. startRecording sets it,
     * and startPlayback and the save dialog read it.
     */
    private static String recordPath;
    /**
     * True between download start and success or failure; the progress handler ignores messages
     * while it is false.
     */
    boolean downloading = false;

    /**
     * Seconds elapsed in the current recording, advanced once a second by startRecordTimer.
     * replaySeconds is seeded from it when playback starts and counts down to zero.
     */
    private Integer recordSeconds = 0;
    private Integer replaySeconds = 0;

    InputDialog saveDialog = null;
    /**
     * Metadata for the recording in progress. It is created in startRecording, gets its id in
     * stopRecording, is saved on confirm and is reset to null on cancel or save.
     */
    RecordItem recordedVoice = null;

    VocabularyAddGroupAdapter adapter = null;
    ArrayList<Topic2> groups = new ArrayList<>();

    /**
     * Created when the activity object is built, so its runnables run on the main thread; both
     * one-second timer chains post to it.
     */
    private final Handler handler = new Handler();

    /**
     * Both are released in onStop and when the record panel is dismissed, and each is set to null
     * so that later null checks skip them.
     */
    private MediaRecorder recorder = null;
    private MediaPlayer player = null;

    /**
     * Created only by showCreateGroupPopup. Its Save and Cancel handlers dismiss it, so they
     * assume the popup has been shown at least once.
     */
    PopupWindow addGroupPopup = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collocations_detail);

        rootView = (ViewGroup) getWindow().getDecorView().getRootView();

        appContext = new AppDataStore(this);
        // loadAds reads stored ad data into dataSource when the screen opens.
        dataSource = appContext.loadAds();

        bindIntentData();
        bindViews();

        applyTheme();

        wordRepository = new CollocationRepository(this);
        presenter = new FavouritePresenter(this, this);
        recordingManager = new WordRepository2(this);
        collocationService = new VocabularyRepository(this);

        // Passing an empty path makes bindCollocation re-read the entry at index and recompute the
        // enabled state of the previous and next buttons.
        bindCollocation("", "");

        setupAppBarScroll();

        // The banner loader receives the ad unit string from resources and the two layouts the
        // banner is placed around.
        new AdBannerLoader(this).showBanner(getResources().getString(R.string.ads_1), tongLayout, recordLayout);
    }

    /**
     * Expects a Bundle extra "COLLOCATIONS" holding a serializable ArrayList under "objects" and
     * an int "index". A missing bundle throws a NullPointerException, and an index outside the
     * list throws from get.
     */
    private void bindIntentData() {
        Intent intent = getIntent();
        Bundle args = intent.getBundleExtra("COLLOCATIONS");

        // The cast is unchecked; the list must really contain WordDetail objects, otherwise a
        // ClassCastException appears later, when an element is read.
        collocations = (ArrayList<WordDetail>) args.getSerializable("objects");

        // getInt returns 0 when "index" is absent, so the first entry is shown by default.
        index = args.getInt("index");
        currentCollocation = collocations.get(index);
    }



    /**
     * Finds every view and routes its clicks to onClick in this class. The add-vocabulary panel is
     * an included layout, so its children are looked up inside that panel rather than in the whole
     * window.
     */
    private void bindViews() {
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);

        notificationText = (TextView) findViewById(R.id.tvNotification);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        destinationText = (TextView) findViewById(R.id.tvDestination);

        prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout) findViewById(R.id.rlNext);

        prevImage = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextImage = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);

        wordText = (TextView) findViewById(R.id.tvWord);

        voiceImage = (ImageView) findViewById(R.id.ivVoice);
        saImage = (ImageView) findViewById(R.id.ivSa);
        likeImage = (ImageView) findViewById(R.id.ivLike);
        speakerImage = (ImageView) findViewById(R.id.ivSpeaker);
        phatAmBar = (ProgressBar) findViewById(R.id.progressBarPhatAm);

        speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);
        likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
        saLayout = (RelativeLayout) findViewById(R.id.rlSa);
        voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);

        downloadProgressBar = (RingProgressBar) findViewById(R.id.progress_bar_download);
        downloadPopupLayout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);

        recordPlayImage = (ImageView) findViewById(R.id.ivRecordPlay);
        recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
        recordReplayImage = (ImageView) findViewById(R.id.ivRecordReplay);
        recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
        recordContainer = (LinearLayout) findViewById(R.id.lnRecord);

        moreButton = (ImageView) findViewById(R.id.ivMore);

        speaker2Layout = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        speaker2Image = (ImageView) findViewById(R.id.ivSpeaker2);
        phatAm2Bar = (ProgressBar) findViewById(R.id.progressBarPhatAm2);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        detailToolbar = (Toolbar) findViewById(R.id.detail_toolbar);

        copyLayout = (RelativeLayout) findViewById(R.id.rlCopy);

        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        tongLayout = (RelativeLayout) findViewById(R.id.rlTong);
        sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
        addVocabularyLayout = (RelativeLayout) findViewById(R.id.rlAddVocabulary);
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        audioLayout = (RelativeLayout) findViewById(R.id.rlAudio);

        sizeImage = (ImageView) findViewById(R.id.ivSize);
        copyImage = (ImageView) findViewById(R.id.ivCopy);
        addVocabularyImage = (ImageView) findViewById(R.id.ivAddVocabulary);

        closeButton.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        saLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        recordPlayImage.setOnClickListener(this);
        recordReplayImage.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        recordContainer.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        speaker2Layout.setOnClickListener(this);

        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        addVocabularyLayout.setOnClickListener(this);

        // Panel children are searched within addVocabularyPanel; ids such as ivIClose are then
        // handled in onClick like any other button.
        addVocabularyPanel = findViewById(R.id.InAddVocabulary);
        inWrapLayout = (RelativeLayout) addVocabularyPanel.findViewById(R.id.rlInWrap);
        addCircleLayout = (RelativeLayout) addVocabularyPanel.findViewById(R.id.rlWrapAddCircle);
        closePanelImage = (ImageView) addVocabularyPanel.findViewById(R.id.ivIClose);
        groupRecycler = (RecyclerView) addVocabularyPanel.findViewById(R.id.recyclerListGroup);
        addGroupImage = (ImageView) addVocabularyPanel.findViewById(R.id.ivIAdd);

        inWrapLayout.setOnClickListener(this);
        closePanelImage.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addGroupImage.setOnClickListener(this);
    }

    /**
     * Refreshes the whole screen for currentCollocation. Only an empty path re-reads the entry
     * from index and updates the navigation buttons; a non-empty path keeps the current entry.
     * fname is not read.
     */
    private void bindCollocation(String path, String fname) {
        if (path.equals("")) {
            currentCollocation = collocations.get(index);

            // With three entries and index 2, the next button is greyed and made unclickable while
            // previous stays white and clickable. With index 0, the reverse holds. A one-entry
            // list greys both.
            if (index == (collocations.size() - 1)) {
                nextText.setTextColor(Color.parseColor("#c9c7c7"));
                nextImage.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(false);
            } else if (index < (collocations.size() - 1)) {
                nextText.setTextColor(Color.parseColor("#ffffff"));
                nextImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(true);
            }

            if (index == 0) {
                prevText.setTextColor(Color.parseColor("#c9c7c7"));
                prevImage.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(false);
            } else if (index > 0) {
                prevText.setTextColor(Color.parseColor("#ffffff"));
                prevImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(true);
            }
        }


        // The first speaker button depends on getAme() and the second on getStatus(). The download
        // button is hidden only when both are empty.
        if (currentCollocation.getAme().length() != 0 && !currentCollocation.getAme().equals("") && currentCollocation.getAme() != null) {
            speakerLayout.setVisibility(View.VISIBLE);
        } else {
            speakerLayout.setVisibility(View.GONE);
        }

        if (currentCollocation.getStatus().length() != 0 && !currentCollocation.getStatus().equals("") && currentCollocation.getStatus() != null) {
            speaker2Layout.setVisibility(View.VISIBLE);
        } else {
            speaker2Layout.setVisibility(View.GONE);
        }

        if (currentCollocation.getAme().length() == 0 && currentCollocation.getStatus().length() == 0) {
            saLayout.setVisibility(View.GONE);
        } else {
            saLayout.setVisibility(View.VISIBLE);
        }

        // Favourite state is fetched asynchronously, and errors are ignored, so the like icon
        // keeps its previous state on failure.
        presenter.checkFavourite(currentCollocation.getId(), new ResultCallback<Boolean>() {
             @Override
             public void onError(Boolean data) {

             }
             @Override
             public void onSuccess(Boolean data) {
                 presenter.showFavourite(data);
             }
        });

        // Sets the download icon from files already on disk before the page loads.
        updateDownloadState();

        // The spinner stays visible until showWord or the error callback hides it.
        loadingBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webSettings = webView.getSettings();

        // The zoom percentage comes from preferences; the size popup changes the same setting live
        // and stores it back.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);

        // JavaScript is enabled because the page runs local jQuery and init scripts and calls back
        // into the app through the "OK" interface.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // On success the presenter passes the detail to showWord. On error the page stays hidden,
        // and the user gets a no-network toast plus an offer to download offline content, which
        // leads to DownloadManagerFragment.
        presenter.loadWordDetail(currentCollocation, new ResultCallback<WordDetail>() {
            @Override
            public void onError(WordDetail data) {
                webView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);

                Toast.makeText(CollocationsDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                AppUtils.showConfirmDialog(CollocationsDetailActivity.this, "Do you want to download collocations offline?", 1, DownloadManagerFragment.class);
            }

            @Override
            public void onSuccess(WordDetail data) {
                presenter.showWordDetail(data);
            }
        });
    }

    /**
     * curLang holds a colour string, not a language. In night mode it is forced to black and
     * several backgrounds and icon tints switch to dark variants. The value must be parseable by
     * Color.parseColor, or an IllegalArgumentException is thrown.
     */
    private void applyTheme() {
        String curLang = AppPreferences.getThemeColor(this);
        String theme = AppPreferences.getTheme(this);

        if (theme.equals("night")) {
            curLang = "#000000";

            scrollView.setBackgroundColor(Color.parseColor("#000000"));
            contentLayout.setBackgroundColor(Color.parseColor("#000000"));
            audioLayout.setBackgroundResource(R.drawable.border_top_audio_night);

            sizeImage.setColorFilter(Color.parseColor("#ffffff"));
            copyImage.setColorFilter(Color.parseColor("#ffffff"));
            likeImage.setColorFilter(Color.parseColor("#ffffff"));
            addVocabularyImage.setColorFilter(Color.parseColor("#ffffff"));

            saImage.setBackgroundResource(R.drawable.btn_download_indicator_night);
        }

        // Status bar colouring needs API 21 or later. Translucent status is cleared so that the
        // solid colour shows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(curLang));
        }

        // The top bar always takes the theme colour, or black at night, on any API level.
        topBarLayout.setBackgroundColor(Color.parseColor(curLang));
    }

    @Override
    public void setLoading(boolean isLiked) {
        likeImage.setSelected(isLiked);
    }

    @Override
    public void showWord(WordDetail word) {
        // Clears the previous entry before the new document loads. Below API 18 clearView is used;
        // otherwise a blank page is loaded.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        String html = "";
        String cssJs = "";

        // Each data-src-mp3 attribute in the markup gets the remote collocations audio prefix, so
        // page scripts receive absolute audio URLs. Empty markup leaves html empty.
        if (word.getCode().length() > 0) {
            html = word.getCode().replace("data-src-mp3=\"" , "data-src-mp3=\"http://v2.audio.example/resources/longman/english/collocations/");
        }


        String theme = AppPreferences.getTheme(this);

        // The night style block forces a black background and white text, with !important so that
        // it overrides colours from the linked stylesheets.
        if (theme.equals("night")) {
            cssJs = "<style>\n" +
                    "      body { background: #000; color: #fff;  } \n" +
                    "      span,p,a { color: #fff !important; } \n" +
                    "      .GramBox { background-color: #000; } \n" +
                    "    </style>";
        }

        String css_phatam = "";
        // Exposes two JavaScript variables, phat_am_1 and phat_am_2, holding the absolute paths of
        // downloaded audio files. For example, getAme() "x.mp3" checks lm.dict/bre-x.mp3 under
        // external storage. A missing file or missing storage permission leaves the variable as an
        // empty string.
        if (PermissionUtils.hasStoragePermission(this)) {
            File fP = new File(Environment.getExternalStorageDirectory() + "/lm.dict/bre-" + word.getAme());
            File fP2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/ame-" + word.getStatus());

            String phatAm1 ="";
            String phatAm2 = "";
            if (fP.exists()) {
                phatAm1 = fP.getAbsolutePath();
            }

            if (fP2.exists()) {
                phatAm2 = fP2.getAbsolutePath();
            }

            css_phatam = " <script type=\"text/javascript\">\n"
                    + "	var phat_am_1 = '" + phatAm1 + "';\n"
                    + "	var phat_am_2 = '" + phatAm2 + "';\n"
                    + " </script>";
        } else {
            css_phatam = " <script type=\"text/javascript\">\n"
                    + "	var phat_am_1 = '';\n"
                    + "	var phat_am_2 = '';\n"
                    + " </script>";
        }

        // The script variables come before the night style, and this combined block is inserted
        // twice in the head.
        cssJs = css_phatam + cssJs;

        String htmlCss = "<!DOCTYPE html>\n" +
                "<html>\n" +
                    "<head>\n" +
                    "	<title></title>\n" +
                    "	<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                    "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                    "    \n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                    "   \n" +
                    "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                    "    <link href=\"html/css/collocations.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                    "    <link href=\"html/css/lcdt.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                    "\n" +
                    "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                    "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                    cssJs +
                    "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/udo.dblclk.js\"></script>\n" +
                    cssJs +
                    "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "	<div  class=\"entry_content\"><div id=\"activity_area\" >";


        // Closes the two wrapper divs and the document after the entry markup. The ready handler
        // is empty.
        String htmlReturn = htmlCss + html + " <script type=\"text/javascript\">\n" +
                "	  $(document).ready(function(){ " +
                "}); \n" +
                " </script></div></div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";


        // File access lets the page reach the asset scripts and the local audio paths written into
        // phat_am_1 and phat_am_2.
        webView.getSettings().setAllowFileAccess(true);

        webView.loadDataWithBaseURL("file:///android_asset/html", htmlReturn, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);

        loadingBar.setVisibility(View.GONE);

        // Registers the bridge under the name "OK". Page scripts call OK.CallImage(c), which opens
        // WordDetailPictureActivity with this word and c. WebView invokes bridge methods on a
        // background thread, not on the UI thread.
        webView.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void CallImage(String c)
            {
                Intent intent = new Intent(CollocationsDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("WORD", word);
                intent.putExtra("IMG", c);

                startActivity(intent);
            }
        }, "OK");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                URL parsedUrl;
                try {
                    parsedUrl = new URL(url);
                    if (parsedUrl.getPath().startsWith("/info/")){
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                return true;
            }

        });
    }

    /**
     * Shows a popup under the size button with a seek bar tied to the WebView text zoom. Each move
     * applies the zoom immediately and saves it, so the next bindCollocation starts from the new
     * value.
     */
    private void showSizePopup(View view) {
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.popup_change_size_content,null);

        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rlWrapSize);
        TextView tvArrow = (TextView) v.findViewById(R.id.tvArrow);

        String curLang = AppPreferences.getThemeColor(this);

        LinearLayout.LayoutParams tvLayoutParams;

        // The arrow's negative bottom margin overlaps the popup body. At density 2.0 the margins
        // are 30px left and -28px bottom on API 17 and below, and -16px bottom above that.
        if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            tvLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            tvLayoutParams.setMargins((int)(15*getResources().getDisplayMetrics().density),0,0,-(int)(14*getResources().getDisplayMetrics().density));
            tvArrow.setLayoutParams(tvLayoutParams);
        }else{
            tvLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            tvLayoutParams.setMargins((int)(15*getResources().getDisplayMetrics().density),0,0,-(int)(8*getResources().getDisplayMetrics().density));
            tvArrow.setLayoutParams(tvLayoutParams);
        }

        // A rounded rectangle filled and stroked with the theme colour, so the popup body matches
        // the arrow's text colour.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor(curLang)); //border
        gradientDrawable.setCornerRadius(10.0f);//corner radius
        gradientDrawable.setColor(Color.parseColor(curLang));//background

        rl.setBackgroundDrawable(gradientDrawable);

        tvArrow.setTextColor(Color.parseColor(curLang));

        if(curLang.equals("#025197") || curLang.equals("#03AE9E")) {

        }else if(curLang.equals("#B80E1D")) {

        }

        SeekBar sb = (SeekBar) v.findViewById(R.id.sbSize);

        // The zoom is a percentage from 0 to 200, where 100 is the normal size.
        sb.setMax(200);
        sb.setProgress(AppPreferences.getContentSize(this));

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(CollocationsDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // A background drawable is set together with outside-touchable and focusable, so touches
        // outside the popup and the back key dismiss it.
        final PopupWindow popup=new PopupWindow (this);
        popup.setContentView(v);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(view);
    }

    /**
     * Fixes the app bar height at 100dp and tracks whether it is fully collapsed. scrollRange is
     * cached on the first offset callback. With a range of 200, an offset of -200 gives a sum of 0
     * and marks it collapsed; any other offset clears the flag.
     */
    private void setupAppBarScroll() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();

        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        // The height is written into the app bar's existing layout params object.
        params.height = (int) (100*getResources().getDisplayMetrics().density);

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isCollapsed = false;

            //mark an arbitrary variable to keep track of the status, true for collpased, false for expanded
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                if (scrollRange + verticalOffset == 0) {
                    isCollapsed = true;

                } else if (isCollapsed) {
                    isCollapsed = false;

                }
            }
        });
    }

    /**
     * Creates a group from the text in the create-group popup. Empty input only shows a toast. On
     * success the popup closes and the group list reloads so that the new group appears; on error
     * nothing happens.
     */
    private void createVocabularyGroup() {
        String name = groupNameEdit.getText().toString();
        if(!name.equals("") && name.length() > 0){
            Topic2 topic = new Topic2();
            topic.setName(name);
            // New groups are stored with description "0", image URL AppConfig.STATUS_FAIL and an
            // empty code.
            topic.setDescription("0");
            topic.setImageUrl(AppConfig.STATUS_FAIL);
            topic.setCode("");
            collocationService.addGroup(topic, new ResultCallback<Boolean>() {
                @Override
                public void onError(Boolean data) {

                }

                @Override
                public void onSuccess(Boolean data) {
                    addGroupPopup.dismiss();
                    loadVocabularyGroups();
                }
            });
        }else{
            Toast.makeText(this, "Group name is required", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the create-group form and stores its widgets in activity fields so that onClick can
     * handle Save, Cancel and the icon by id. The popup is centred on the screen.
     */
    private void showCreateGroupPopup() {
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.activity_my_vocabulary_add_group,null);

        titleText = (TextView) v.findViewById(R.id.tvTitle);
        createIconLayout = (RelativeLayout) v.findViewById(R.id.rlCreateIcon);
        createIconImage = (ImageView) v.findViewById(R.id.ivCreateIcon);

        cancelText = (TextView) v.findViewById(R.id.tvCreateCancel);
        okText = (TextView) v.findViewById(R.id.tvCreateOk);

        groupNameEdit = (EditText) v.findViewById(R.id.edAddGroupVocabulary);

        okText.setText("Save");
        titleText.setText("New Group");

        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);

        addGroupPopup =new PopupWindow (this);
        addGroupPopup.setContentView(v);
        addGroupPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        addGroupPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        addGroupPopup.setOutsideTouchable(true);
        addGroupPopup.setFocusable(true);
        addGroupPopup.setBackgroundDrawable(new BitmapDrawable());
        addGroupPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Included panel that lists vocabulary groups; showAddVocabularyPanel shows it and the close
     * button or a successful add hides it.
     */
    View addVocabularyPanel;

    /**
     * Replaces groups with whatever the repository returns. An empty list shows only the
     * create-group circle. Otherwise a fresh adapter is built each time, and tapping a group adds
     * the current collocation to it.
     */
    private void loadVocabularyGroups() {
        collocationService.getAllGroups(new ResultCallback<ArrayList<Topic2>>() {
            @Override
            public void onError(ArrayList<Topic2> data) {

            }

            @Override
            public void onSuccess(ArrayList<Topic2> data) {
                groups = data;

                if(groups.size() > 0) {

                    addCircleLayout.setVisibility(View.GONE);
                    LinearLayoutManager lm = new LinearLayoutManager(CollocationsDetailActivity.this);
                    groupRecycler.setLayoutManager(lm);
                    adapter = new VocabularyAddGroupAdapter(CollocationsDetailActivity.this, groups, new VocabularyAddGroupAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(Topic2 group, int position) {
                            // The entry links the chosen group to currentCollocation with type
                            // "collocation"; the other slots are null, 0, AppConfig.STATUS_FAIL or
                            // empty.
                            final Entry entry = new Entry(
                                    0,
                                    group,
                                    null,
                                    null,
                                    currentCollocation,
                                    null,
                                    "collocation",
                                    0,
                                    AppConfig.STATUS_FAIL,
                                    ""
                            );

                            // The repository reports success with false when the group is full,
                            // and the panel closes in both outcomes.
                            collocationService.addWordIfBelowLimit(entry, new ResultCallback<Boolean>() {
                                @Override
                                public void onError(Boolean data) {

                                }

                                @Override
                                public void onSuccess(Boolean data) {
                                    addVocabularyPanel.setVisibility(View.GONE);

                                    // true means the word was added; false shows the group-limit
                                    // message.
                                    if(data == true){
                                        Toast.makeText(CollocationsDetailActivity.this, "Add word to group success", Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(CollocationsDetailActivity.this, "ERROR!!! The one group max has 200 word.", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });


                    groupRecycler.setItemAnimator(new DefaultItemAnimator());
                    groupRecycler.setAdapter(adapter);

                }else{
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Opens the panel and reloads groups only when it is GONE, so repeated taps while it is open
     * do nothing.
     */
    private void showAddVocabularyPanel() {
        if(addVocabularyPanel.getVisibility() == View.GONE){
            addVocabularyPanel.setVisibility(View.VISIBLE);
            loadVocabularyGroups();
        }

    }

    /**
     * Either starts downloading the entry's audio or, when the download icon is already selected,
     * asks to delete the files. Up to two relative paths are built, always filling slot 0 first.
     * For example, getAme() "a.mp3" with an empty getStatus() gives {"bre/a.mp3", null}, and the
     * loop stops at the null slot.
     */
    private void downloadAudio() {
        if((currentCollocation.getAme() == null || currentCollocation.getAme().equals(""))
                &&
                (currentCollocation.getStatus() == null || currentCollocation.getStatus().equals("")))
        {
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        } else {
            String[] listPath = new String[2];
            String path = "";

            if(!currentCollocation.getAme().equals("") && !currentCollocation.getStatus().equals("")) {
                listPath[0] = "bre/" + currentCollocation.getAme();
                listPath[1] = "ame/" + currentCollocation.getStatus();
            }else if(!currentCollocation.getAme().equals("")){
                listPath[0] = "bre/" + currentCollocation.getAme();
            }else if(!currentCollocation.getStatus().equals("")) {
                listPath[0] = "ame/" + currentCollocation.getStatus();
            }

            String curLang = AppPreferences.getLang(this);
            curLang.equals("english-longman");
            // The selected download icon means the files are present, so the tap leads to deletion
            // confirmation through request code 456.
            if(!saImage.isSelected()) {
                // On API 23 and later, storage permission is requested with code 99, after a
                // rationale dialog if the system says one is needed. onRequestPermissionsResult
                // calls downloadAudio again once permission is granted.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

                            builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required");

                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(CollocationsDetailActivity.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},99);
                                }
                            });

                            Dialog dialog = builder.create();
                            dialog.show();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},99);
                        }
                    } else {
                        for(int j = 0; j < 2; j++){
                            // Only one accent may be available
                            if (listPath[j] == null) {
                                break;
                            }
                            // "bre/a.mp3" splits into "bre" and "a.mp3" and becomes "bre-a.mp3",
                            // the same name that updateDownloadState and playPronunciation look
                            // for under lm.dict.
                            String fName = listPath[j].split("/")[0] + "-" + listPath[j].split("/")[1];

                            path = "http://v2.audio.example/resources/longman/english/collocations/" + listPath[j];

                            // Every path gets its own task with this activity as the listener, so
                            // two downloads can run at the same time.
                            downloadTask = new DownloadTask(this, 1, fName, this);
                            downloadTask.execute(path);
                        }
                    }
                } else {
                    // Below API 23 no runtime permission is requested, and the URLs use the remote
                    // mp3 folder instead of the collocations folder used above.
                    for(int j = 0; j < 2; j++){
                        if (listPath[j] == null) {
                            break;
                        }
                        String fName = listPath[j].split("/")[0] + "-" + listPath[j].split("/")[1];

                        String pathStringMp3 = "http://v2.audio.example/resources/longman/english/mp3/" + listPath[j];
                        downloadTask = new DownloadTask(this, 1, fName, this);
                        downloadTask.execute(pathStringMp3);
                    }
                }
            }else {
                // The confirmation screen reports back to onActivityResult with request code 456.
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");

                startActivityForResult(intent, 456);
            }
        }
    }

    @Override
    public void onDownloadStart(int taskId, int fileId) {
        saImage.setSelected(false);
        downloadPopupLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);

        downloading = true;
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && downloading) {
                    downloadProgressBar.setProgress(progress);
                    downloadProgressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onDownloadFailed(int ix, int taskId, String error) {
        downloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadSuccess(int ix, int taskId, File output) {
        downloading = false;

        downloadPopupLayout.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);

        saImage.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDownloadProgress(int taskId, int fileId, final int progress) {
        new Thread(new Runnable() {
            public void run() {
                downloadProgressBar.setProgress(progress);

                CollocationsDetailActivity.this.progress = progress;
                progressHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Selects the download icon only when every needed file exists, first under external storage
     * and then under the app's files directory. With both names set, both files must be in the
     * same location. With one name set, that single file is enough. With neither set, the icon is
     * cleared.
     */
    private void updateDownloadState() {
        if(!currentCollocation.getAme().equals("") && !currentCollocation.getStatus().equals("")) {
            String fName = "bre-" + currentCollocation.getAme();
            String f2Name = "ame-" + currentCollocation.getStatus();

            File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fName);
            File file2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + f2Name);

            if (file.exists() && file2.exists()) {
                saImage.setSelected(true);
            } else {
                File f = new File(getFilesDir().getAbsolutePath()+ "/lm.dict/" + fName);
                File f2 = new File(getFilesDir().getAbsolutePath()+ "/lm.dict/" + f2Name);
                if (f.exists() && f2.exists()) {
                    saImage.setSelected(true);
                } else {
                    saImage.setSelected(false);
                }
            }
        }else if(!currentCollocation.getAme().equals("")){
            String fName = "bre-" + currentCollocation.getAme();

            File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fName);
            if (file.exists()) {
                saImage.setSelected(true);
            } else {
                File f = new File(getFilesDir().getAbsolutePath()+ "/lm.dict/" + fName);
                if (f.exists()) {
                    saImage.setSelected(true);
                } else {
                    saImage.setSelected(false);
                }
            }
        }else if(!currentCollocation.getStatus().equals("")) {
            String f2Name = "ame-" + currentCollocation.getStatus();

            File file2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + f2Name);
            if (file2.exists()) {
                saImage.setSelected(true);
            } else {
                File f2 = new File(getFilesDir().getAbsolutePath()+ "/lm.dict/" + f2Name);
                if (f2.exists()) {
                    saImage.setSelected(true);
                } else {
                    saImage.setSelected(false);
                }
            }
        } else {
            saImage.setSelected(false);
        }
    }

    /**
     * Removes downloaded audio when storage permission is granted. When both names exist, the
     * external pair is deleted if both files are there, otherwise the internal pair. A single name
     * tries external storage and then internal. File.delete returns false for a missing file, and
     * && skips the second delete if the first fails, so the icon stays selected unless the deletes
     * succeed.
     */
    private void deleteDownloadedAudio(){
        if (PermissionUtils.hasStoragePermission(this)) {
            if(!currentCollocation.getAme().equals("") && !currentCollocation.getStatus().equals("")) {
                String fName = "bre-" + currentCollocation.getAme();
                String f2Name = "ame-" + currentCollocation.getStatus();

                File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fName);
                File file2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + f2Name);

                if (file.exists() && file2.exists()) {
                    if (file.delete() && file2.delete()) {
                        saImage.setSelected(false);
                    }
                } else {
                    File f = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + fName);
                    File f2 = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + f2Name);
                    if (f.delete() && f2.delete()) {
                        saImage.setSelected(false);
                    }
                }
            }else if(!currentCollocation.getAme().equals("")){
                String fName = "bre-" + currentCollocation.getAme();

                File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fName);
                if (file.delete()) {
                    saImage.setSelected(false);
                } else {
                    File f = new File(getFilesDir().getAbsolutePath()+ "/lm.dict/" + fName);
                    if (f.delete()) {
                        saImage.setSelected(false);
                    }
                }
            }else if(!currentCollocation.getStatus().equals("")) {
                String f2Name = "ame-" + currentCollocation.getStatus();

                File file2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + f2Name);
                if (file2.delete()) {
                    saImage.setSelected(false);
                } else {
                    File f2 = new File(getFilesDir().getAbsolutePath()+ "/lm.dict/" + f2Name);
                    if (f2.delete()) {
                        saImage.setSelected(false);
                    }
                }
            } else {
                saImage.setSelected(false);
            }
        } else {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        String s ="";

        if (view.getId() == R.id.ivClose) {
            finish();
        } else if (view.getId() == R.id.rlVoice) {
            toggleRecordPanel();

        } else if (view.getId() == R.id.rlSa) {
            downloadAudio();
        } else if (view.getId() == R.id.rlLike) {
            toggleLike();
        } else if (view.getId() == R.id.rlSpeaker) {
            // "bre" plays the file named from getAme() through the first speaker; "ame" plays the
            // file named from getStatus() through the second.
            s = "bre";

            playPronunciation(s);
        } else if (view.getId() == R.id.rlSpeaker2) {
            s = "ame";

            playPronunciation(s);
        } else if (view.getId() == R.id.rlPrev) {
            // bindCollocation makes the previous and next buttons unclickable at the list ends,
            // which keeps index inside the list.
            index -= 1;
            bindCollocation("", "");

        } else if (view.getId() == R.id.rlNext) {
            index += 1;
            bindCollocation("", "");

        } else if (view.getId() == R.id.ivRecordPlay) {
            toggleRecordPlay();

        } else if (view.getId() == R.id.ivRecordReplay) {
            // The selected state of the replay icon doubles as the playing flag, which
            // startReplayCountdown also checks.
            boolean flag = !recordReplayImage.isSelected();
            recordReplayImage.setSelected(flag);

            setPlaybackState(flag);
        } else if (view.getId() == R.id.tvRecordSave) {
            // Cancel discards the recording state and closes the panel. Confirm with an empty name
            // shows a toast and returns early, keeping the panel. Confirm with no recorded path
            // ever set shows a toast and closes the dialog. Otherwise the file is saved under the
            // typed name, replay is stopped and the record metadata is completed and inserted.
            saveDialog = new InputDialog(this, "Save Record?", "", true, true, new InputDialog.InputCallback() {
                @Override
                public void onCancel() {
                    recordLayout.setVisibility(View.GONE);
                    voiceImage.setSelected(false);

                    recordSeconds = 0;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));

                    recordReplayImage.setSelected(false);
                    recordedVoice = null;
                }

                @Override
                public void onConfirm(String text) {
                    if (text.length() > 0) {
                        if (getRecordPath() == null) {
                            Toast.makeText(CollocationsDetailActivity.this, "No recording to save", Toast.LENGTH_SHORT).show();
                            saveDialog.dismiss();
                            return;
                        }
                        // The returned map supplies "filename" and "path", which replace the
                        // values stored on recordedVoice before insertion.
                        HashMap<String, String> fileResult = RecordingUtils.saveRecording(
                                CollocationsDetailActivity.this,
                                new File(getRecordPath()),
                                text
                        );

                        Toast.makeText(CollocationsDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();

                        releasePlayerOf(CollocationsDetailActivity.this);

                        recordSeconds = 0;
                        recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
                        saveDialog.dismiss();

                        if (recordedVoice != null) {
                            recordedVoice.setName(fileResult.get("filename"));
                            // Status 1 marks a saved record; startRecording creates records with
                            // status 0.
                            recordedVoice.setStatus(1);
                            recordedVoice.setPath(fileResult.get("path"));

                            recordingManager.insertRecord(recordedVoice);
                        }
                    } else {
                        Toast.makeText(CollocationsDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    recordLayout.setVisibility(View.GONE);
                    recordReplayImage.setSelected(false);
                    voiceImage.setSelected(false);

                    recordSeconds = 0;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));

                    recordedVoice = null;
                }
            });

            saveDialog.show();

        } else if (view.getId() == R.id.rlRecord) {
            // Tapping the panel background discards everything. The panel closes, playback and
            // recording are released, and when a recording was pending its files are removed
            // through deleteRecordFiles(0). The recorder is released without stop, so an ongoing
            // recording is abandoned.
            recordLayout.setVisibility(View.GONE);
            voiceImage.setSelected(false);
            recordPlayImage.setSelected(false);

            releasePlayer();
            recordSeconds = 0;
            recordTimeText.setText(RecordingUtils.formatDuration(recordSeconds));

            if (recorder != null) {
                recorder.release();
                recorder = null;
            }

            if (recordedVoice != null) {
                recordingManager.deleteRecordFiles(0);
            }

            if (player != null) {
                player.release();
                player = null;
            }

        } else if (view.getId() == R.id.ivMore) {

        } else if (view.getId() == R.id.rlCopy) {
            // Copies the collocation's word text, not the rendered page, to the clipboard as plain
            // text.
            ClipboardManager clipboard = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);

            ClipData clip = ClipData.newPlainText("label", currentCollocation.getWord());
            clipboard.setPrimaryClip(clip);

            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (view.getId() == R.id.rlSize) {
            showSizePopup(view);
        } else if (view.getId() == R.id.rlAddVocabulary) {
            showAddVocabularyPanel();
        } else if (view.getId() == R.id.ivIClose) {
            if (addVocabularyPanel.getVisibility() == View.VISIBLE) {
                addVocabularyPanel.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.rlWrapAddCircle || view.getId() == R.id.ivIAdd) {
            showCreateGroupPopup();
        }else if (view.getId() == R.id.tvCreateOk) {
            createVocabularyGroup();
        }else if (view.getId() == R.id.tvCreateCancel) {
            addGroupPopup.dismiss();
        }else if (view.getId() == R.id.rlCreateIcon) {

        }
    }

    /**
     * Starts a fresh playback when the flag is true and pauses the existing player when it is
     * false.
     */
    private void setPlaybackState(boolean isPlaying) {
        if (isPlaying) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Starting requires RECORD_AUDIO on API 23 and later, plus write storage when PermissionUtils
     * reports no storage access. Both requests use code 100 and return without recording;
     * onRequestPermissionsResult then starts the recording. Passing false stops the current
     * recording.
     */
    private void toggleRecording(boolean bReRecord) {
        if(bReRecord) {
            if (PermissionUtils.hasStoragePermission(this)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO}, 100);
                        return;
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},100);
                        return;
                    }
                }
            }

            startRecording();
        } else {
            stopRecording();
        }
    }

    /**
     * Pausing keeps the player; releasePlayer frees it later.
     */
    private void pausePlayback() {
        if(player != null ) {
            player.pause();
        }
    }

    /**
     * Builds a new player for the static recordPath each time and starts a countdown from the
     * recording length. A 5-second recording ticks 4, 3, 2, 1, 0 and then releases the player. An
     * IOException leaves the countdown unstarted.
     */
    private void startPlayback() {
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            player.prepare();
            player.start();

            replaySeconds = recordSeconds;
            startReplayCountdown();

        } catch (IOException e) {
        }
    }

    /**
     * Also clears the replay icon, which ends any countdown chain at its next tick.
     */
    private void releasePlayer() {
        if(player != null) {
            player.release();
        }

        player = null;
        recordReplayImage.setSelected(false);
    }


    /**
     * Gets the record id before stopping. MediaRecorder.stop throws a RuntimeException when stop
     * is called before any data was recorded; the catch still releases the recorder. Nothing
     * happens unless both recorder and recordedVoice are set.
     */
    private void stopRecording() {
        try {
            if((recorder != null) && (recordedVoice != null)) {
                recordedVoice = recordingManager.fillRecordId(recordedVoice);
                recorder.stop();
                recorder.release();

                recorder = null;
            }
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    public static String getRecordPath() {
        return CollocationsDetailActivity.recordPath;
    }

    /**
     * Resets the counters and UI, then creates the output file through RecordingUtils and records
     * its path in both the static recordPath and a new RecordItem with status 0.
     */
    public void startRecording() {
        recordReplayText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
        recordReplayImage.setSelected(false);


        HashMap<String, String> fileInfo = RecordingUtils.createRecordFile(this);

        recordPath = fileInfo.get("path");
        recordedVoice = new RecordItem(0,
                fileInfo.get("filename"),
                fileInfo.get("path"),
                "",
                0,
                getCurrentTimestamp()
        );

        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare and start. Calls out of order throw IllegalStateException.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(getRecordPath());
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
            recorder.start();

            // The timer starts only after start succeeds; an IOException from prepare leaves the
            // counter at 0.
            startRecordTimer();
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Ticks once a second for as long as the replay icon stays selected. Each tick decrements
     * replaySeconds, shows it and posts the next tick. At 0 it hides the label, clears the icon
     * and releases the player. Unselecting the icon makes the pending tick do nothing and ends the
     * chain.
     */
    private void startReplayCountdown() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(recordReplayImage.isSelected()) {
                    if (replaySeconds > 0) {
                        recordReplayText.setVisibility(View.VISIBLE);

                        replaySeconds -= 1;

                        recordReplayText.setText(RecordingUtils.formatElapsed(replaySeconds));
                        startReplayCountdown();

                    } else {
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayImage.setSelected(false);
                        releasePlayer();
                    }
                }
            }
        };

        handler.postDelayed(r, 1000);
    }

    /**
     * Adds one second per tick while the record button is selected; three ticks show a count of 3.
     * Unselecting the button in toggleRecordPlay makes the next pending tick do nothing, which
     * ends the chain.
     */
    private void startRecordTimer() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if(recordPlayImage.isSelected()) {
                    recordSeconds += 1;

                    recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
                    startRecordTimer();
                }
            }
        };

        handler.postDelayed(r, 1000);
    }

    /**
     * The flipped selection drives both the recorder and the timer. Replay and save are disabled
     * while recording and enabled again after it stops.
     */
    private void toggleRecordPlay() {
        boolean flag = !recordPlayImage.isSelected();
        recordPlayImage.setSelected(flag);

        toggleRecording(flag);
        recordTimeText.setSelected(flag);

        recordReplayImage.setEnabled(!flag);
        recordSaveText.setEnabled(!flag);
    }

    /**
     * Only shows or hides the record panel and sets the microphone icon's state; an active
     * recording keeps running.
     */
    private void toggleRecordPanel() {
        if (!voiceImage.isSelected()) {
            voiceImage.setSelected(true);
            recordLayout.setVisibility(View.VISIBLE);

        } else {
            voiceImage.setSelected(false);
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter receives the state before the tap, 1 when currently liked and 0 otherwise, and
     * its success value becomes the icon's new selected state. Errors leave the icon unchanged.
     */
    private void toggleLike() {
        boolean isLiked = likeImage.isSelected();
        int likeValue = isLiked ? 1 : 0;

        presenter.updateFavourite(currentCollocation.getId(), likeValue, new ResultCallback<Boolean>() {
            @Override
            public void onError(Boolean data) {

            }

            @Override
            public void onSuccess(Boolean data) {
                likeImage.setSelected(data);
            }
        });
    }

    /**
     * Plays one pronunciation. A downloaded file under external lm.dict is tried first and needs
     * storage permission; otherwise the file is streamed from the remote folder named by lang.
     * With no network, API 18 and later also show an offline-download popup, and a toast follows
     * on every API level. An empty file name only shows "Empty". Any exception is logged and
     * swallowed.
     */
    private void playPronunciation(String lang) {
        try {
            String fName;
            int duration;

            if(lang.equals("bre")) {
                String fBreName = currentCollocation.getAme().length() > 0 ? currentCollocation.getAme() : "";
                String fAmeName = currentCollocation.getStatus().length() > 0 ? currentCollocation.getStatus() : "";

                if (fBreName.length() > 0) {
                    fName = "bre-" + fBreName;

                    File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fName);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(this)) {
                            // The icon is swapped for the wave animation at 22dp square. onPrepare
                            // shows the spinner, onFinish shows the icon and starts the animation,
                            // and onCompletion stops it and restores the static icon at 22x20dp.
                            speakerImage.setImageBitmap(null);
                            speakerImage.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speakerImage.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22 * getResources().getDisplayMetrics().density),
                                    (int)(22 * getResources().getDisplayMetrics().density)
                            );

                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerImage.setLayoutParams(params);

                            String voicePath = file.getAbsolutePath();
                            new AudioPlayTask(this, voicePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    speakerImage.setVisibility(View.GONE);
                                    phatAmBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    speakerImage.setVisibility(View.VISIBLE);
                                    phatAmBar.setVisibility(View.GONE);

                                    frameAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    frameAnimation.stop();
                                    speakerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(22 * getResources().getDisplayMetrics().density),
                                            (int)(20 * getResources().getDisplayMetrics().density)
                                    );

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerImage.setLayoutParams(params);
                                }
                            }).execute();
                        } else {
                            duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(this, "No file permissions", duration);
                            toast.show();
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            speakerImage.setImageBitmap(null);
                            speakerImage.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speakerImage.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22 * getResources().getDisplayMetrics().density),
                                    (int)(22 * getResources().getDisplayMetrics().density)
                            );
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speakerImage.setLayoutParams(params);

                            // The remote path combines the collocations folder, lang ("bre" here)
                            // and the name from getAme().
                            String voicePath = "http://v2.audio.example/resources/longman/english/collocations/" + "/" + lang + "/" + fBreName;
                            new AudioPlayTask(this, voicePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    speakerImage.setVisibility(View.GONE);
                                    phatAmBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    speakerImage.setVisibility(View.VISIBLE);
                                    phatAmBar.setVisibility(View.GONE);

                                    frameAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    frameAnimation.stop();
                                    speakerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(22 * getResources().getDisplayMetrics().density),
                                            (int)(20 * getResources().getDisplayMetrics().density)
                                    );

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speakerImage.setLayoutParams(params);
                                }
                            }).execute();
                        } else {
                            if(Build.VERSION.SDK_INT >= 18) {
                                String pack = "71";
                                showNotificationPopup("Audio file of package " + pack +", do you want to download offline?", rootView, "open", DownloadManagerFragment.class, "yes");
                            }

                            duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.no_network), duration);
                            toast.show();
                        }
                    }


                } else {
                    duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(this, "Empty", duration);
                    toast.show();
                }
            } else if(lang.equals("ame")) {
                // Mirrors the first branch for the second speaker, using getStatus(), the "ame-"
                // file prefix, phatAm2Bar and the ame icon.
                String fAmeName = currentCollocation.getStatus().length() > 0 ? currentCollocation.getStatus() : "";

                if (fAmeName.length() > 0) {
                    fName = "ame-" + fAmeName;

                    File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + fName);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(this)) {
                            speaker2Image.setImageBitmap(null);
                            speaker2Image.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speaker2Image.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22 * getResources().getDisplayMetrics().density),
                                    (int)(22 * getResources().getDisplayMetrics().density)
                            );
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Image.setLayoutParams(params);

                            String voicePath = file.getAbsolutePath();
                            new AudioPlayTask(this, voicePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    speaker2Image.setVisibility(View.GONE);
                                    phatAm2Bar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    speaker2Image.setVisibility(View.VISIBLE);
                                    phatAm2Bar.setVisibility(View.GONE);

                                    frameAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    frameAnimation.stop();
                                    speaker2Image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(22 * getResources().getDisplayMetrics().density),
                                            (int)(20 * getResources().getDisplayMetrics().density)
                                    );

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Image.setLayoutParams(params);
                                }
                            }).execute();
                        } else {
                            duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(this, "No file permissions", duration);
                            toast.show();
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            speaker2Image.setImageBitmap(null);
                            speaker2Image.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable frameAnimation = (AnimationDrawable) speaker2Image.getBackground();

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                    (int)(22 * getResources().getDisplayMetrics().density),
                                    (int)(22 * getResources().getDisplayMetrics().density)
                            );
                            params.addRule(RelativeLayout.CENTER_IN_PARENT);
                            speaker2Image.setLayoutParams(params);

                            // The remote path combines the collocations folder, lang ("ame" here)
                            // and the name from getStatus().
                            String voicePath = "http://v2.audio.example/resources/longman/english/collocations/" + "/" + lang + "/" + fAmeName;
                            new AudioPlayTask(this, voicePath, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    speaker2Image.setVisibility(View.GONE);
                                    phatAm2Bar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    speaker2Image.setVisibility(View.VISIBLE);
                                    phatAm2Bar.setVisibility(View.GONE);

                                    frameAnimation.start();
                                }

                                @Override
                                public void onCompletion() {
                                    frameAnimation.stop();
                                    speaker2Image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));

                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                            (int)(22 * getResources().getDisplayMetrics().density),
                                            (int)(20 * getResources().getDisplayMetrics().density)
                                    );

                                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    speaker2Image.setLayoutParams(params);
                                }
                            }).execute();
                        } else {
                            if(Build.VERSION.SDK_INT >= 18) {
                                String pack = "72";
                                showNotificationPopup("Audio file of package " + pack +", do you want to download offline?", rootView, "open", DownloadManagerFragment.class,"yes");
                            }

                            duration = Toast.LENGTH_SHORT;
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.no_network), duration);
                            toast.show();
                        }
                    }
                } else {
                    duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(this, "Empty", duration);
                    toast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static wrapper that lets the save dialog's anonymous callback stop replay on a given
     * activity instance.
     */
    public static void releasePlayerOf(CollocationsDetailActivity dstActivity) {
        dstActivity.releasePlayer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        File f;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (Environment.getExternalStorageDirectory().exists()) {
                            f = new File(Environment.getExternalStorageDirectory() + "/lm.dict");

                            if (!f.exists()) {
                                f.mkdir();
                            }
                        } else {
                            f = new File(getFilesDir().getAbsolutePath() + "/lm.dict");

                            if (!f.exists()) {
                                f.mkdir();
                            }
                        }

                        downloadAudio();

                    } else {
                        int duration = Toast.LENGTH_SHORT;

                        String msg = "App does not download this file because you have denied permission access SD-CARD.";

                        Toast toast = Toast.makeText(this, msg, duration);
                        toast.show();
                        return;
                    }
                    break;

                case 100:
                    // Only the first result is checked, and it is RECORD_AUDIO in both forms of
                    // the code 100 request.
                    if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    if (Environment.getExternalStorageDirectory().exists()) {
                        f = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");

                        if (!f.exists()) {
                            f.mkdir();
                        }
                    } else {
                        f = new File(getFilesDir().getAbsolutePath() + "/lm.dict.record");

                        if (!f.exists()) {
                            f.mkdir();
                        }
                    }

                    startRecording();
                    break;
            }
        }

    }

    /**
     * Static accessors expose the recording counter, download progress, handler and timers of a
     * given instance to code that holds only a reference to the activity.
     */
    public static Integer getRecordSeconds(CollocationsDetailActivity dstActivity) {
        return dstActivity.recordSeconds;
    }

    /**
     * Assigns and returns the new value, as a Java assignment expression does.
     */
    public static Integer setRecordSeconds(CollocationsDetailActivity dstActivity, Integer newSeconds) {
        return dstActivity.recordSeconds = newSeconds;
    }

    public static int getProgressValue(CollocationsDetailActivity dstActivity) {
        return dstActivity.progress;
    }

    public static int setProgressValue(CollocationsDetailActivity dstActivity, int newProgress) {
        return dstActivity.progress = newProgress;
    }

    public static RingProgressBar getDownloadProgressBar(CollocationsDetailActivity dstActivity) {
        return dstActivity.downloadProgressBar;
    }

    public static Handler getProgressHandler(CollocationsDetailActivity dstActivity) {
        return dstActivity.progressHandler;
    }

    /**
     * Runs the same self-reposting one-second chain as the record button, so it counts only while
     * the record button is selected.
     */
    public static void runRecordTimer(CollocationsDetailActivity dstActivity) {
        dstActivity.startRecordTimer();
    }

    public static Integer getReplaySeconds(CollocationsDetailActivity dstActivity) {
        return dstActivity.replaySeconds;
    }

    public static Integer setReplaySeconds(CollocationsDetailActivity dstActivity, Integer newSeconds) {
        return dstActivity.replaySeconds = newSeconds;
    }

    /**
     * Continues only while the replay icon is selected, like the chain started by startPlayback.
     */
    public static void runReplayCountdown(CollocationsDetailActivity dstActivity) {
        dstActivity.startReplayCountdown();
    }

    /**
     * Reloads groups and rebuilds the panel's adapter from the repository.
     */
    public static void reloadVocabularyGroups(CollocationsDetailActivity dstActivity) {
        dstActivity.loadVocabularyGroups();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 456 && resultCode == 1456) {
            String statusCode = data.getStringExtra("STATUS");

            if (statusCode.equals("OK")) {
                deleteDownloadedAudio();

                Toast.makeText(this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        if(player != null) {
            player.release();
            player = null;
        }
    }
}
