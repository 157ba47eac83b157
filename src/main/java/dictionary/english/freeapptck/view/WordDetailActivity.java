/*
 * Shows one dictionary entry at a time from a list passed in the launch intent and renders it as
 * an HTML page in a WebView, adding an optional topic cloud and the user's note. onStart reads the
 * launch bundle once and calls openWord, which sets up the navigation, audio, download and
 * favorite controls and then asks wordPresenter to load the entry content; onItemSelected builds
 * and loads the page. Around that page the class runs several tools from popups and panels: a
 * speech-recognition pronunciation check scored from 0 to 5 stars, microphone recording with timed
 * replay, audio download and deletion reported through DownloadTask callbacks, notes, vocabulary
 * groups and a second dictionary view. The popups and callbacks share the state currentWord,
 * currentType, currentTopic and wordIndex. recordSeconds and playSeconds are moved by one-second
 * ticks that mainHandler posts on the main thread.
 */
package dictionary.english.freeapptck.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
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
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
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

import app.ui.adapter.VocabularyAddGroupAdapter;
import app.audio.AudioPlayTask;
import app.data.AppDataStore;
import app.data.ContextLoader;
import app.data.NoteRepository;
import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.WordRepository2;
import app.data.model.Entry;
import app.data.model.Example;
import app.data.model.HitCount;
import app.data.model.RecordItem;
import app.data.model.Rect2;
import app.data.model.Section;
import app.data.model.Topic;
import app.data.model.Topic2;
import app.data.model.Word;
import app.presenter.AccountPresenter;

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
import java.util.Random;

/**
 * Acts as its own listener for status changes, clicks, download events and speech recognition.
 * Every view wired in bindViews and in the popups calls onClick, which picks its branch by view
 * id, so a new clickable view needs both a setOnClickListener(this) call and a matching id branch.
 */
public class WordDetailActivity extends BaseActivity implements StatusListener,View.OnClickListener,DownloadListener,RecognitionListener {
    /**
     * Decor root of the window, filled in onCreate and passed as the anchor when playAudio shows
     * the offline-download notification.
     */
    public ViewGroup rootView = null;

    NestedScrollView scrollView;
    RelativeLayout wrapperLayout,contentLayout;
    TextView notificationText;
    ProgressBar mainProgressBar;
    ImageView closeIcon;
    WebView webView;
    TextView destinationText;
    RelativeLayout prevLayout,nextLayout,audioLayout,speakerLayout,likeLayout,saLayout,voiceLayout,recordLayout,ukSpeakerLayout;
    ImageView prevIcon,nextIcon,moreHorizIcon,sizeIcon,copyIcon,likeIcon,speakerIcon,saIcon,voiceIcon,recordPlayIcon,moreIcon,speaker2Icon;
    ImageView recordReplayIcon;
    TextView prevText,nextText,wordText,recordTimeText,recordSaveText,recordReplayText;
    LinearLayout recordContainer;
    WebSettings webSettings;
    ProgressBar speakerProgressBar,speaker2ProgressBar;

    /**
     * Holds the result of postService.loadAds(), taken again on every onStart.
     */
    Rect2 userSession = null;
    /**
     * Created fresh in onStart. loadPostAd dereferences it, so loadPostAd must not run before the
     * first onStart; openWord is first reached from onStart after this assignment.
     */
    AppDataStore postService = null;
    private RingProgressBar downloadProgressBar;
    RelativeLayout downloadPopupLayout;
    /**
     * Created in onDownloadStart and signalled by onDownloadProgress's worker thread with what ==
     * 0 to copy the stored progress into the ring bar.
     */
    private Handler progressHandler;
    /**
     * Latest download percentage, written by setDownloadProgressOf and read back by
     * getDownloadProgressOf despite its name.
     */
    private int recordProgress = 0;

    RelativeLayout addVocabularyLayout;
    ImageView moreDictionaryIcon;
    ImageView addIcon,addCloseIcon;
    RelativeLayout addCircleLayout,addVocabularyInnerWrap;

    ImageView star1,star2,star3,star4,star5;

    RelativeLayout topBarLayout;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;

    RelativeLayout copyLayout,tongLayout,sizeLayout;

    RelativeLayout moreHorizLayout;
    View moreMenuView,writeNoteView,premiumView,pronunciationView,oxfordPopupView;
    PopupWindow moreMenuPopup,writeNotePopup,secondaryPopup,pronunciationPopup,oxfordPopup;
    RelativeLayout addVocabularyMenuItem,writeMenuItem,oxfordMenuItem;
    ImageView usSpeakerIcon;
    RecyclerView groupList;
    TextView groupTitleText,groupOkText,groupCancelText;
    RelativeLayout groupCreateLayout;
    ImageView groupCreateIcon;
    VocabularyAddGroupAdapter groupAdapter = null;
    /**
     * Replaced wholesale by the list that loadGroups receives, so it always mirrors the last
     * fetch.
     */
    ArrayList<Topic2> groupItems = new ArrayList<>();
    EditText groupNameEdit,noteEditText;

    RelativeLayout pronunciationWrapper,pronunciationContent,pronunciationCloseLayout,voiceErrorLayout,usSpeakerLayout;
    WebView pronunciationWebView;
    /**
     * Note loaded for the word now on screen, or null when loadNote returned none. showWriteNote
     * uses it to prefill the editor.
     */
    Section currentNote = null;
    TextView pronunciationAlert,pronunciationWord,pronunciationSpelling,pronunciationAlert2;

    VocabularyRepository vocabularyRepository = null;
    PopupWindow createGroupPopup = null;
    View addVocabularyView;
    RelativeLayout writeCloseLayout,writeWrapperLayout,saveNoteButton;
    WebView oxfordWebView;
    TextView oxfordNotification;
    WebSettings oxfordWebSettings;
    ProgressBar ukProgressBar,usProgressBar,oxfordProgressBar;

    NoteRepository noteRepository = null;
    WordRepository2 wordRepository = null;
    ContextLoader oxfordRepository = null;

    /**
     * Holds the last DownloadTask started; when two audio files are fetched, the first task's
     * reference is overwritten.
     */
    private DownloadTask downloadTask = null;
    /**
     * True between onDownloadStart and a success or failure callback; progressHandler ignores
     * messages while it is false.
     */
    boolean downloading = false;

    ImageView ukSpeakerIcon;
    RelativeLayout speaker2Layout;
    /**
     * Serializable list from the launch bundle. wordIndex indexes into it for the previous and
     * next buttons.
     */
    ArrayList<Word> words;
    /**
     * Navigation mode: "" for list browsing, "topic" or "full-topic" after topic links. saveNote
     * and the topic-cloud builder branch on it.
     */
    String currentType = "";
    String launchType;
    Word currentWord;
    Topic currentTopic = null;
    AccountPresenter wordPresenter;
    /**
     * Position in words. openWord disables the previous button at 0 and the next button at
     * words.size() - 1, which keeps the index in range.
     */
    int wordIndex;
    /**
     * Seconds counted up by startRecordTimer while recording; startPlayback copies it into
     * playSeconds as the replay length.
     */
    private Integer recordSeconds = 0;
    /**
     * Seconds left in the replay countdown, decremented by startReplayCountdown.
     */
    private Integer playSeconds = 0;
    int screenWidth, screenHeight;
    InputDialog saveRecordDialog = null;
    RecordItem recordItem = null;

    /**
     * A new recognizer is built for each listening session, because onResults and the speaker and
     * close buttons destroy the old one.
     */
    SpeechRecognizer speechRecognizer = null;
    MediaPlayer soundPlayer = null;
    /**
     * Created with the activity, so the one-second timers it posts run on the main thread and can
     * touch views directly.
     */
    private final Handler mainHandler = new Handler();
    @Override
    public void onStatusChanged(boolean active) {
        likeIcon.setSelected(active);
    }

    public static String getRecordPath() {
        // Static so that the save-record dialog can read the path through the static accessor. It
        // stays null until startRecording has run once in the process.
        return recordPath;
    }

    /**
     * Path of the current recording file, set by startRecording and used as the replay data source
     * and the file to save.
     */
    private static String recordPath;

    //  MediaRecorder
    private MediaRecorder recorder = null;

    //  Player
    private MediaPlayer player = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail);
        // The popup layouts are inflated before bindViews because bindViews looks up and wires
        // children inside them; doing it later would leave those fields null.
        moreMenuView = getLayoutInflater().inflate(R.layout.popup_menu_small, null);
        writeNoteView = getLayoutInflater().inflate(R.layout.popup_write_note, null);

        pronunciationView = getLayoutInflater().inflate(R.layout.popup_pronunciation, null);
        oxfordPopupView = getLayoutInflater().inflate(R.layout.popup_word_detail_oxford, null);

        premiumView = getLayoutInflater().inflate(R.layout.popup_premium, null);

        rootView = (ViewGroup) getWindow().getDecorView().getRootView();

        bindViews();
        // applyTheme runs after bindViews because it recolors views that bindViews looks up.
        applyTheme();

        wordRepository =  new WordRepository2(this);
        wordPresenter = new AccountPresenter(this, this);
        vocabularyRepository = new VocabularyRepository(this);
        noteRepository = new NoteRepository(this);
        oxfordRepository = new ContextLoader(this);

        setupAppBar();


        // Each setSoftInputMode call replaces the adjust mode, so the window keeps the pan
        // behaviour set on the following line.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Raw pixel size of the default display. showPronunciationPopup compares screenHeight
        // against 854 to choose a compact layout.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

    }

    @Override
    public void onBackPressed() {
        // Closes the pronunciation and second-dictionary popups if they are showing, then lets the
        // default back handling finish the activity.
        if(pronunciationPopup != null && pronunciationPopup.isShowing()){
            pronunciationPopup.dismiss();
        }
        if(oxfordPopup != null && oxfordPopup.isShowing()){
            oxfordPopup.dismiss();
        }
        super.onBackPressed();
    }

    private void setupAppBar()
    {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        // Sets the app bar height to 100 dp in pixels, for example 200 px at density 2.0.
        params.height = (int)(100 * getResources().getDisplayMetrics().density);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // State kept inside the listener. isCollapsed records whether the bar reached full
            // collapse.
            boolean isCollapsed = false;
            int   scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //Get total scroll range
                if (scrollRange == -1) {
                    // -1 marks "not measured yet"; the total range is read once on the first
                    // callback and cached for later offsets.
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Track whether the bar is fully collapsed
                if (scrollRange + verticalOffset == 0) {
                    isCollapsed = true;
                }
                else
                if (isCollapsed)
                {
                    isCollapsed = false;
                }
            }
        });
    }

    private void bindViews(){
        // Looks up the activity layout, the included add-vocabulary panel and the children of the
        // inflated popups, and makes this activity the click listener for each interactive view.
        scrollView = (NestedScrollView)findViewById(R.id.nestedScrollView);
        wrapperLayout = (RelativeLayout)findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout)findViewById(R.id.rlContent);
        notificationText = (TextView)findViewById(R.id.tvNotification);
        mainProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        closeIcon = (ImageView)findViewById(R.id.ivClose);
        webView = (WebView)findViewById(R.id.webview);
        destinationText = (TextView)findViewById(R.id.tvDestination);
        prevLayout = (RelativeLayout)findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout)findViewById(R.id.rlNext);
        audioLayout = (RelativeLayout)findViewById(R.id.rlAudio);
        prevIcon = (ImageView)findViewById(R.id.ivPrev);
        prevText = (TextView)findViewById(R.id.tvPrev);

        nextIcon = (ImageView)findViewById(R.id.ivNext);
        moreHorizIcon = (ImageView)findViewById(R.id.ivMoreHoriz);
        sizeIcon = (ImageView)findViewById(R.id.ivSize);
        copyIcon = (ImageView)findViewById(R.id.ivCopy);

        nextText = (TextView)findViewById(R.id.tvNext);
        wordText = (TextView)findViewById(R.id.tvWord);
        voiceIcon = (ImageView)findViewById(R.id.ivVoice);
        saIcon = (ImageView)findViewById(R.id.ivSa);
        likeIcon = (ImageView)findViewById(R.id.ivLike);
        speakerIcon = (ImageView)findViewById(R.id.ivSpeaker);
        speakerProgressBar = (ProgressBar)findViewById(R.id.progressBarPhatAm);
        speakerLayout = (RelativeLayout)findViewById(R.id.rlSpeaker);
        likeLayout = (RelativeLayout)findViewById(R.id.rlLike);
        saLayout = (RelativeLayout)findViewById(R.id.rlSa);
        voiceLayout = (RelativeLayout)findViewById(R.id.rlVoice);
        downloadProgressBar = (RingProgressBar)findViewById(R.id.progress_bar_download);
        downloadPopupLayout = (RelativeLayout)findViewById(R.id.rlPopupDownMp3);
        recordPlayIcon = (ImageView)findViewById(R.id.ivRecordPlay);
        recordLayout = (RelativeLayout)findViewById(R.id.rlRecord);
        recordReplayIcon = (ImageView)findViewById(R.id.ivRecordReplay);
        recordTimeText = (TextView)findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView)findViewById(R.id.tvRecordSave);
        recordReplayText = (TextView)findViewById(R.id.tvRecordReplay);
        recordContainer = (LinearLayout)findViewById(R.id.lnRecord);
        moreIcon = (ImageView)findViewById(R.id.ivMore);
        speaker2Layout = (RelativeLayout)findViewById(R.id.rlSpeaker2);
        speaker2Icon = (ImageView)findViewById(R.id.ivSpeaker2);
        speaker2ProgressBar = (ProgressBar)findViewById(R.id.progressBarPhatAm2);


        appBar = (AppBarLayout)findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar)findViewById(R.id.detail_toolbar);
        copyLayout = (RelativeLayout)findViewById(R.id.rlCopy);
        topBarLayout = (RelativeLayout)findViewById(R.id.rlTopBar);
        tongLayout  = (RelativeLayout)findViewById(R.id.rlTong);
        sizeLayout = (RelativeLayout)findViewById(R.id.rlSize);
        moreDictionaryIcon = (ImageView)findViewById(R.id.ivMoreDictionary);
        addVocabularyLayout = (RelativeLayout)findViewById(R.id.rlAddVocabulary);
        moreHorizLayout = (RelativeLayout)findViewById(R.id.rlMoreHoriz);

        closeIcon.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        speakerLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        saLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        recordReplayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        recordContainer.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        speaker2Layout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        moreDictionaryIcon.setOnClickListener(this);
        addVocabularyLayout.setOnClickListener(this);
        moreHorizLayout.setOnClickListener(this);

        // The add-vocabulary panel is an included view in the activity layout, shown and hidden
        // through its visibility rather than in a PopupWindow.
        addVocabularyView = (View)findViewById(R.id.InAddVocabulary);
        addVocabularyInnerWrap = (RelativeLayout)addVocabularyView.findViewById(R.id.rlInWrap);
        addCircleLayout = (RelativeLayout)addVocabularyView.findViewById(R.id.rlWrapAddCircle);
        addCloseIcon = (ImageView)addVocabularyView.findViewById(R.id.ivIClose);
        groupList = (RecyclerView)addVocabularyView.findViewById(R.id.recyclerListGroup);
        addIcon = (ImageView)addVocabularyView.findViewById(R.id.ivIAdd);

        addVocabularyInnerWrap.setOnClickListener(this);
        addCloseIcon.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);

        // These menu items live in the inflated small menu popup, so their clicks arrive while
        // moreMenuPopup is showing.
        addVocabularyMenuItem = (RelativeLayout)moreMenuView.findViewById(R.id.rlAddVocabulary2);
        writeMenuItem = (RelativeLayout)moreMenuView.findViewById(R.id.rlBoxWrite);
        oxfordMenuItem = (RelativeLayout)moreMenuView.findViewById(R.id.rlBoxSearchOxford);
        addVocabularyMenuItem.setOnClickListener(this);
        writeMenuItem.setOnClickListener(this);
        oxfordMenuItem.setOnClickListener(this);

        noteEditText = (EditText)writeNoteView.findViewById(R.id.etWriteNote);
        writeCloseLayout = (RelativeLayout) writeNoteView.findViewById(R.id.rlClose);
        saveNoteButton = (RelativeLayout)writeNoteView.findViewById(R.id.rlBtnSave);
        writeWrapperLayout = (RelativeLayout)writeNoteView.findViewById(R.id.rlWrapperWrite);

        writeCloseLayout.setOnClickListener(this);
        writeWrapperLayout.setOnClickListener(this);
        saveNoteButton.setOnClickListener(this);


        // The pronunciation popup's children, including the five star images that setStarRating
        // toggles.
        pronunciationWrapper = (RelativeLayout)pronunciationView.findViewById(R.id.rlWrapperPron);
        pronunciationContent = (RelativeLayout)pronunciationView.findViewById(R.id.rlContentPron);
        pronunciationCloseLayout = (RelativeLayout) pronunciationView.findViewById(R.id.rlClosePron);
        pronunciationWebView = (WebView)pronunciationView.findViewById(R.id.webviewPron);
        voiceErrorLayout = (RelativeLayout)pronunciationView.findViewById(R.id.rlVoiceError);
        ukSpeakerLayout = (RelativeLayout)pronunciationView.findViewById(R.id.rlSpeakerUk);
        usSpeakerLayout = (RelativeLayout)pronunciationView.findViewById(R.id.rlSpeakerUs);
        pronunciationAlert = (TextView)pronunciationView.findViewById(R.id.tvAlertText);
        ukSpeakerIcon = (ImageView) pronunciationView.findViewById(R.id.ivSpeakerUk);
        usSpeakerIcon = (ImageView) pronunciationView.findViewById(R.id.ivSpeakerUs);
        ukProgressBar = (ProgressBar)pronunciationView.findViewById(R.id.progressBarSpeakerUk);
        usProgressBar = (ProgressBar)pronunciationView.findViewById(R.id.progressBarSpeakerUs);
        pronunciationWord = (TextView)pronunciationView.findViewById(R.id.tvPronuciationWord);
        pronunciationSpelling = (TextView)pronunciationView.findViewById(R.id.tvPronuciationSpelling);
        pronunciationAlert2 = (TextView)pronunciationView.findViewById(R.id.tvPronuAlert2);
        star1 = (ImageView)pronunciationView.findViewById(R.id.ivLikeTo);
        star2 = (ImageView)pronunciationView.findViewById(R.id.ivLikeTo2);
        star3 = (ImageView)pronunciationView.findViewById(R.id.ivLikeTo3);
        star4 = (ImageView)pronunciationView.findViewById(R.id.ivLikeTo4);
        star5 = (ImageView)pronunciationView.findViewById(R.id.ivLikeTo5);



        pronunciationCloseLayout.setOnClickListener(this);

        voiceErrorLayout.setOnClickListener(this);
        ukSpeakerLayout.setOnClickListener(this);
        usSpeakerLayout.setOnClickListener(this);
    }

    private void applyTheme() {
        // In night mode the surfaces go black, the icons are tinted white and themeColor is forced
        // to black, so the status bar and top bar below also turn black; in day mode the saved
        // theme color is used.
        String themeColor = AppPreferences.getThemeColor(this);
        if (AppPreferences.getTheme(this).equals("night")) {
            scrollView.setBackgroundColor(Color.parseColor("#000000"));
            contentLayout.setBackgroundColor(Color.parseColor("#000000"));
            audioLayout.setBackgroundResource(R.drawable.border_top_audio_night);
            moreHorizIcon.setColorFilter(Color.parseColor("#ffffff"));
            sizeIcon.setColorFilter(Color.parseColor("#ffffff"));
            copyIcon.setColorFilter(Color.parseColor("#ffffff"));
            likeIcon.setColorFilter(Color.parseColor("#ffffff"));
            saIcon.setBackgroundResource(R.drawable.btn_download_indicator_night);
            themeColor = "#000000";
        }
        else {
            audioLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Status bar coloring needs the system-bar background flag and API 21 or higher, where
        // setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    @Override
    public void onItemSelected(final Word word){
        // Clears the previous entry before building the new one: clearView below API 18, otherwise
        // a blank page load.
        if (Build.VERSION.SDK_INT < 18) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }
        String htmlDef = "";
        if (word.getContent().length() > 0) {

            htmlDef += word.getContent();
            // Relative image sources, mp3 attributes and CallImage arguments get remote base
            // prefixes, so the page fetches them over the network even though its base URL is the
            // local asset folder.
            htmlDef = htmlDef.replace("src=\"", "src=\"http://content.example/resources/longman/english/images/");
            htmlDef = htmlDef.replace("data-src-mp3=\"", "data-src-mp3=\"http://content.example/resources/longman/english/mp3/");
            htmlDef = htmlDef.replace("CallImage('", "CallImage('http://content.example/resources/longman/english/images/");
        }

        String addedCss = "";
        // Night-mode overrides are appended after the script block so they follow the linked
        // stylesheets in the head.
        if (AppPreferences.getTheme(WordDetailActivity.this).equals("night")) {
            addedCss = "<style>\n" +
                    "      body { background: #000; color: #fff;  } \n" +
                    "      span,p,a { color: #fff !important; } \n" +
                    "      .GramBox { background-color: #000; } \n" +
                    "    </style>";
        }

        String addedScript = "";
        // With storage permission, the page script gets local audio paths as phat_am_1 (the
        // getBreAudio file) and phat_am_2 (the getAmeAudio file), each an empty string if the file
        // is absent. For example, if only the first file was downloaded, phat_am_2 is ''. Without
        // permission both are empty.
        if (PermissionUtils.hasStoragePermission(WordDetailActivity.this)) {

            File f1 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + word.getBreAudio());
            File f2 = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + word.getAmeAudio());

            String phatAm1File = "", phatAm2File = "";
            if (f1.exists()) {
                phatAm1File = f1.getAbsolutePath();
            }
            if (f2.exists()) {
                phatAm2File = f2.getAbsolutePath();
            }
            addedScript = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '" + phatAm1File + "';\n" +
                    "\tvar phat_am_2 = '" + phatAm2File + "';\n" +
                    " </script>";
        }
        else {
            addedScript = " <script type=\"text/javascript\">\n" +
                    "\tvar phat_am_1 = '';\n" +
                    "\tvar phat_am_2 = '';\n" +
                    " </script>";
        }

        addedScript += addedCss;

        String header = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n";

        // The variable script is placed after jQuery and before init.js, so the variables already
        // exist when init.js executes.
        header += addedScript;
        header += "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">";
        // Final so the loadNote callback can keep appending to the same builder.
        final StringBuilder webContent = new StringBuilder();

        // One-element array used as a mutable holder that the anonymous callback can write into.
        final String[] topicContent = {""};
        if(currentTopic != null) {
            // Passes 0 as the limit in full-topic mode and 24 otherwise.
            final int limit = currentType.equals("full-topic") ? 0 : 24;
            // The cloud text reaches the page only if this callback has filled topicContent[0] by
            // the time it is appended below.
            wordRepository.loadTopicWords(currentTopic, limit, new ResultCallback<ArrayList<Example>>() {
                @Override
                public void onSuccess(ArrayList<Example> examples) {
                    if(examples.size() > 0) {
                        String[] classes = new String[]{"topic_1","topic_2","topic_3","topic_4","topic_5","topic_6","topic_7","topic_8","topic_9","topic_10"};
                        topicContent[0] += "<div class=\"topicCloud\">\n";
                        topicContent[0] += "<span class=\"topic_intro span\">Explore " + currentTopic.getName() + " Topic</span>";
                        topicContent[0] += "<ul class=\"cloud\">";
                        for(int i = 0; i < examples.size(); i++) {
                            // Each link gets a random class from topic_1 to topic_10, because
                            // nextInt(10) returns an index from 0 to 9.
                            Random r = new Random();
                            int ranNum = r.nextInt(10);
                            String topicClass = classes[ranNum];
                            // Each link points to /dictionary/<credit>, which
                            // shouldOverrideUrlLoading turns into an openWord lookup by code.
                            topicContent[0] += "<li><a class=" +topicClass + " style=\"padding-right: 4px;text-align: justify;\"  href=\"/dictionary/" + examples.get(i).getCredit() + "\">" + examples.get(i).getSource() + "</a></li>";
                        }
                        topicContent[0] += "</ul>";
                        // Only in plain topic mode is a link to /full-topic/<slug> added to show
                        // every entry of the topic.
                        if(currentType.equals("topic")) {
                            topicContent[0] += "<a class=\"topic_other\" href=\"/full-topic/" + currentTopic.getSlug() + "\">Show all entries from Topic: " + currentTopic.getName() + "</a>";
                        }
                        topicContent[0] += "</div>\n";
                    }
                }
                @Override
                public void onError(ArrayList<Example> it) {}
            });
        }
        webContent.append(header);
        // The word is HTML-encoded for the title; the empty /down-write/ link is caught by
        // shouldOverrideUrlLoading to scroll to the note.
        webContent.append("<h1 class=\"pagetitle\">"+TextUtils.htmlEncode(word.getWord())+"<a href=\"/down-write/\" ></a></h1>");

        if(currentTopic != null) {
            webContent.append(topicContent[0]);
        }
        webContent.append(htmlDef);

        webView.getSettings().setAllowFileAccess(true);
        final WebView pw = webView;
        // The page is loaded only here, in either branch, so the main progress bar stays until
        // loadNote answers.
        noteRepository.loadNote(word.getId(), new ResultCallback<Section>() {
            @Override
            public void onSuccess(Section it) {
                currentNote = it;
                String ctaText = "Write note";
                // The call to action reads "Edit note" only for an existing note with a non-empty
                // title, otherwise "Write note".
                if(it != null && !it.getTitle().equals("")) {
                    ctaText = "Edit note";
                }

                String writeNoteTitle = "<div class=\"write\"><h2 id=\"down-write\"><a href=\"/write-note\">"+ctaText+":<a></h2>";
                String descWriteNote = "<a href=\"/write-note\" class=\"a-note\">Your note of \"" + TextUtils.htmlEncode(word.getWord()) + "\" - <span>"+ctaText+"</span></a>";

                webContent.append(writeNoteTitle);
                webContent.append(descWriteNote);
                webContent.append("<p class=\"writenote\">");
                if(it != null) {
                    // The note text is encoded before insertion, so markup typed into a note shows
                    // as text.
                    webContent.append(TextUtils.htmlEncode(it.getTitle()));
                }
                webContent.append("</p></div>");

                webContent.append("</div>\n    \n</body>\n</html>");
                pw.loadDataWithBaseURL("file:///android_asset/html", webContent.toString(),
                        "text/html", "utf-8", null);
                pw.setVisibility(View.VISIBLE);
                mainProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Section it) {
                // The error path builds the same note block with a fixed heading and an empty
                // paragraph, then closes and loads the page.
                String descWriteNote = "<a href=\"/write-note\" class=\"a-note\">Your note of \"" + TextUtils.htmlEncode(word.getWord()) + "\" - <span>Write note</span></a>";
                String writeNoteTitle = "<div class=\"write\"><h2 id=\"down-write\"><a href=\"/write-note\">WRITE NOTE:<a></h2>";
                webContent.append(writeNoteTitle);
                webContent.append(descWriteNote);
                webContent.append("<p class=\"writenote\">");
                webContent.append("</p></div>");

                webContent.append("</div>\n    \n</body>\n</html>");
                pw.loadDataWithBaseURL("file:///android_asset/html", webContent.toString(),
                        "text/html", "utf-8", null);
                pw.setVisibility(View.VISIBLE);
                mainProgressBar.setVisibility(View.GONE);
            }
        });


        // Bridge named "OK" lets page scripts call CallImage; it opens the picture screen with
        // this word and the image URL already prefixed above.
        pw.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void CallImage(String img)
            {
                Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
                intent.putExtra("WORD",word);
                intent.putExtra("IMG",img);
                startActivity(intent);
            }
        },"OK");

        // Bridge named "Android" lets page scripts open the info popup through InfoPopupBridge.
        pw.addJavascriptInterface(new InfoPopupBridge(this), "Android");
        pw.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                try {
                    URL url = new URL(urlStr);
                    if (url.getPath().startsWith("/dictionary/")) {
                        // A plain entry link leaves topic mode, so later saves reopen the word
                        // through the list path.
                        currentTopic = null;
                        currentType = "";
                        openWord(url.getPath().replace("/dictionary/",""),"");
                    }
                    else if(url.getPath().startsWith("/topic/")) {
                        currentType = "topic";
                        // Topic codes are resolved asynchronously; the topic's description is then
                        // opened as a word looked up by text.
                        wordRepository.loadTopicByCode(url.getPath().replace("/topic/", ""), new ResultCallback<Topic>() {
                            @Override
                            public void onSuccess(Topic it) {
                                currentTopic = it;
                                openWord(it.getDescription(), "topic");
                            }

                            @Override
                            public void onError(Topic topic) {
                            }
                        });
                    }
                    else if(url.getPath().startsWith("/full-topic/")) {
                        // Same as a topic link, but currentType "full-topic" makes the next cloud
                        // use limit 0 and omit the "show all" link.
                        currentType = "full-topic";
                        wordRepository.loadTopicByCode(url.getPath().replace("/full-topic/", ""), new ResultCallback<Topic>() {
                            @Override
                            public void onSuccess(Topic it) {
                                currentTopic = it;
                                openWord(it.getDescription(), "topic");
                            }

                            @Override
                            public void onError(Topic topic) {
                            }
                        });
                    }
                    else if(url.getPath().startsWith("/down-write/")) {
                        // Scrolls to the bottom of the scroll content, where the note section
                        // sits.
                        scrollView.setScrollY(scrollView.getChildAt(0).getMeasuredHeight());
                    }
                    else if(url.getPath().startsWith("/write-note")) {
                        showWriteNote(getWindow().getDecorView().getRootView());
                        AppUtils.showKeyboard(WordDetailActivity.this, noteEditText);
                    }
                    return true;
                }
                catch (MalformedURLException e) {
                    // A malformed URL is only logged; the navigation is still consumed by the
                    // return below.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {

            }
        });
    }

    /**
     * Opens either the list entry at wordIndex (empty code) or an entry looked up by code. In list
     * mode it greys and disables the previous or next button at the list ends. For example, with 3
     * words and wordIndex 2, next is grey and unclickable while previous is white and clickable.
     */
    private void openWord(String code, String type){
        if(code.equals("")){
            currentWord = words.get(wordIndex);
            if (wordIndex == words.size() - 1) {
                nextText.setTextColor(Color.parseColor("#c9c7c7"));
                // #c9c7c7 with MULTIPLY dims the icon; #ffffff with MULTIPLY leaves it as drawn.
                nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(false);
            } else if (wordIndex < words.size() - 1) {
                nextText.setTextColor(Color.parseColor("#ffffff"));
                nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                nextLayout.setClickable(true);
            }

            if (wordIndex == 0) {
                prevText.setTextColor(Color.parseColor("#c9c7c7"));
                prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(false);
            } else if (wordIndex > 0) {
                prevText.setTextColor(Color.parseColor("#ffffff"));
                prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
                prevLayout.setClickable(true);
            }
        }
        else {
            // Topic descriptions are looked up by word text; any other non-empty code is looked up
            // by entry code. Each callback replaces currentWord only with a non-null result.
            if(type.equals("topic")) {
                wordRepository.loadWordByText(code, new ResultCallback<Word>() {
                    @Override
                    public void onSuccess(Word it) {
                        if(it != null) {
                            currentWord = it;
                        }
                    }

                    @Override
                    public void onError(Word word) {

                    }
                });
            }
            else {
                wordRepository.loadWordByCode(code, new ResultCallback<Word>() {
                    @Override
                    public void onSuccess(Word it) {
                        if(it != null) {
                            currentWord = it;
                        }
                    }

                    @Override
                    public void onError(Word word) {

                    }
                });
            }
        }
        // The speaker buttons appear only for audio names that are non-empty. With neither name,
        // the download and voice buttons are hidden as well.
        voiceLayout.setVisibility(View.VISIBLE);
        if(currentWord.getBreAudio().length() != 0 && !currentWord.getBreAudio().equals("") && currentWord.getBreAudio() != null) {
            speakerLayout.setVisibility(View.VISIBLE);
        } else {
            speakerLayout.setVisibility(View.GONE);
        }

        if(currentWord.getAmeAudio().length() != 0 && !currentWord.getAmeAudio().equals("") && currentWord.getAmeAudio() != null) {
            speaker2Layout.setVisibility(View.VISIBLE);
        } else {
            speaker2Layout.setVisibility(View.GONE);
        }

        if(currentWord.getBreAudio().length() == 0 && currentWord.getAmeAudio().length() == 0){
            saLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        }
        else {
            saLayout.setVisibility(View.VISIBLE);

        }
        // Reads the favorite flag for this word id and hands it to the presenter to display.
        wordPresenter.loadFavorite(currentWord.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean it) {
                wordPresenter.showFavorite(it);
            }

            @Override
            public void onError(Boolean it) {}
        });

        // Refreshes the download icon from the files on disk and shows the progress bar while the
        // content loads.
        updateDownloadState();
        mainProgressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webSettings = webView.getSettings();
        // Text zoom comes from the saved content size, the same value the size seek bar writes, on
        // a scale of 0 to 200.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));
        webView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // On success the presenter displays the word. On failure the view is hidden, a no-network
        // toast appears and a dialog offers the offline dictionary download.
        wordPresenter.loadWordContent(currentWord, new ResultCallback<Word>() {
            @Override
            public void onSuccess(Word it) {
                wordPresenter.showWord(it);
            }

            @Override
            public void onError(Word it) {
                webView.setVisibility(View.GONE);
                mainProgressBar.setVisibility(View.GONE);
                Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                AppUtils.showConfirmDialog(WordDetailActivity.this, "Do you want to download dictionary offline?", 1, DownloadManagerFragment.class);
            }
        });
        loadPostAd();
    }

    /**
     * Fetches secondary content for currentWord, stores it on the word and renders it into
     * oxfordWebView. The text "N/A" means not found and shows a message instead. Requires
     * showOxfordPopup to have bound the oxford fields first.
     */
    private void loadOxfordContent(){
        oxfordNotification.setText("");
        oxfordProgressBar.setVisibility(View.VISIBLE);
        oxfordRepository.loadContext(currentWord, new ResultCallback<Word>() {
            @Override
            public void onSuccess(Word word) {
                 currentWord.setOxfordContent(word.getOxfordContent());
                 if(!currentWord.getOxfordContent().equals("N/A")) {
                     oxfordWebView.setVisibility(View.GONE);
                     oxfordNotification.setVisibility(View.GONE);
                     if (Build.VERSION.SDK_INT < 18) {
                         oxfordWebView.clearView();
                     } else {
                         oxfordWebView.loadUrl("about:blank");
                     }

                     // Same prefixing as the main page but with the second resource base, so
                     // images, mp3s and CallImage targets load remotely.
                     String php = currentWord.getOxfordContent()
                             .replace("src=\"", "src=\"http://content.example/resources/oxford/english/images/")
                             .replace("data-src-mp3=\"", "data-src-mp3=\"http://content.example/resources/oxford/english/mp3/")
                             .replace("CallImage('", "CallImage('http://content.example/resources/oxford/english/images/");

                     String header = "<!DOCTYPE html>\n" +
                             "<html>\n" +
                             "<head>\n" +
                             "\t<title></title>\n" +
                             "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                             "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                             "    \n" +
                             "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                             "   \n" +
                             "    <link href=\"oxf2/css/interface.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                             "    <link href=\"oxf2/css/responsive.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                             "    <link href=\"oxf2/css/oxford.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                             "\n" +
                             "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                             "    <script type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/jquery-3.2.1.min.js\"></script>\n" +
                             "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/oxford.js\"></script>\n" +
                             "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/jquery.lightbox-0.5.min.js\"></script>\n" +
                             "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/oxf2/js/init.js\"></script>\n" +
                             "</head>\n" +
                             "<body>\n" +
                             "\t<div id=\"main-container\"  class=\"main-container\">";

                     final StringBuilder finalStr = new StringBuilder();
                     finalStr.append(header);
                     String h1 = "<h1 class=\"title\">" + TextUtils.htmlEncode(currentWord.getWord());
                     // A word type is appended in italic parentheses; for example "run" with type
                     // "verb" yields run<i>(verb)</i> inside the h1.
                     if (currentWord.getWordType().equals("") || currentWord.getWordType() == null) {
                         h1 += "</h1>";
                     } else {
                         h1 += "<i>(" + TextUtils.htmlEncode(currentWord.getWordType()) + ")</i></h1>";
                     }
                     finalStr.append(h1);
                     finalStr.append(php);

                     oxfordWebView.getSettings().setAllowFileAccess(true);
                     // Both bridges are added again on every load under the same names as the main
                     // page, so the page scripts can be shared.
                     oxfordWebView.addJavascriptInterface(new Object() {
                         @JavascriptInterface
                         public void CallImage(String img) {
                             Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
                             intent.putExtra("WORD", currentWord);
                             intent.putExtra("IMG", img);
                             startActivity(intent);
                         }
                     }, "OK");
                     oxfordWebView.addJavascriptInterface(new InfoPopupBridge(WordDetailActivity.this), "Android");
                     oxfordWebView.setWebViewClient(new WebViewClient() {
                         @Override
                         public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                             try {
                                 URL url = new URL(urlStr);
                                 // Links under /definition/english/ are swallowed. /img/ links
                                 // open the picture screen with every slash removed from the name,
                                 // for example /img/a/b.png becomes ab.png. American-English links
                                 // open a store listing.
                                 if (url.getPath().startsWith("/definition/english/")) {

                                 }
                                 else {
                                     if (url.getPath().startsWith("/img/")) {
                                         String name = url.getPath().replace("/img/", "");
                                         name = name.replace("/", "");
                                         Intent intent = new Intent(WordDetailActivity.this, WordDetailPictureActivity.class);
                                         intent.putExtra("WORD", currentWord);
                                         intent.putExtra("IMG", "http://content.example/resources/oxford/english/images/" + name);
                                         startActivity(intent);
                                     } else if (url.getPath().startsWith("/definition/american_english/")) {
                                         Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.dictionary.american_english");
                                         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                         startActivity(intent);
                                     }
                                 }

                             }
                             catch (MalformedURLException e) {
                                 e.printStackTrace();
                             }
                             return true;
                         }

                         @Override
                         public void onPageFinished(WebView webView, String url) {

                         }
                     });
                     finalStr.append("</div>\n    \n</body>\n</html>");
                     oxfordWebView.loadDataWithBaseURL("file:///android_asset/html", finalStr.toString(),
                             "text/html", "utf-8", null);
                     oxfordWebView.setVisibility(View.VISIBLE);
                 }
                 else {
                     // Shown when the fetched content is the "N/A" marker.
                     oxfordNotification.setText("Can not find '"+currentWord.getWord()+"' in the oxford dictionary");
                     oxfordNotification.setVisibility(View.VISIBLE);
                     oxfordWebView.setVisibility(View.GONE);
                 }
                // The spinner is hidden after both the found and the not-found branch.
                oxfordProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Word word) {
                oxfordProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Collects up to two audio names into a 2-slot array, leaving null where absent. For example,
     * a first name "x.mp3" with an empty second name gives ["x.mp3", null] and one download. A
     * selected download icon means the files are present, so tapping asks to delete them instead.
     */
    private void downloadAudio(){
        if ((currentWord.getBreAudio() != null && !currentWord.getBreAudio().equals("")) || (currentWord.getAmeAudio() != null && !currentWord.getAmeAudio().equals(""))) {
            String[] fileNameArray = new String[2];
            if (!currentWord.getBreAudio().equals("") && !currentWord.getAmeAudio().equals("")) {
                fileNameArray[0] = currentWord.getBreAudio();
                fileNameArray[1] = currentWord.getAmeAudio();
            } else if (!currentWord.getBreAudio().equals("")) {
                fileNameArray[0] = currentWord.getBreAudio();
            } else if (!currentWord.getAmeAudio().equals("")) {
                fileNameArray[0] = currentWord.getAmeAudio();
            }

            AppPreferences.getLang(this).equals("english-longman");
            if (!saIcon.isSelected()) {
                if (Build.VERSION.SDK_INT > 22) {
                    // On API 23 and up, missing storage permission triggers request code 99. If
                    // the user earlier refused, an explanation dialog comes first. The grant in
                    // onRequestPermissionsResult calls downloadAudio again.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                            new AlertDialog.Builder(this, R.style.MyDialogTheme)
                                    .setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                    .setTitle("Permission required")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            ActivityCompat.requestPermissions(WordDetailActivity.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    99);
                                        }
                                    }).create().show();

                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    99);
                        }
                    } else {
                        // One DownloadTask per non-null name, each fetched from the remote mp3
                        // base; progress and completion come back through the DownloadListener
                        // methods.
                        for (int i = 0; i < fileNameArray.length; i++) {
                            if (fileNameArray[i] == null) continue;
                            String fileName = fileNameArray[i];
                            String fileUrl = "http://content.example/resources/longman/english/mp3/" + fileNameArray[i];
                            downloadTask = new DownloadTask(this, 1, fileName, this);
                            downloadTask.execute(new String[]{fileUrl});
                        }
                    }
                } else {
                    for (int i = 0; i < fileNameArray.length; i++) {
                        if (fileNameArray[i] == null) continue;
                        String fileName = fileNameArray[i];
                        String fileUrl = "http://content.example/resources/longman/english/mp3/" + fileNameArray[i];
                        downloadTask = new DownloadTask(this, 1, fileName, this);
                        downloadTask.execute(new String[]{fileUrl});
                    }
                }
            } else {
                // The confirmation screen answers through onActivityResult with request code 456,
                // where a result of 1456 and STATUS "OK" deletes the files.
                Intent intent = new Intent(this, ConfirmNotification2Activity.class);
                intent.putExtra("TITLE", getResources().getString(R.string.notification));
                intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
                intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                intent.putExtra("TYPE", "");
                startActivityForResult(intent, 456);
            }
        } else {
            // Reached when neither audio name is set.
            Toast.makeText(this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
        }
    }

    private void showOxfordPopup(View view) {
        // A new PopupWindow wraps the same inflated view on every call. The oxford fields are
        // bound here, so loadOxfordContent must follow this step.
        oxfordPopup = new PopupWindow(this);
        oxfordPopup.setContentView(oxfordPopupView);

        final RelativeLayout closeLayout = (RelativeLayout)oxfordPopupView.findViewById(R.id.rlCloseOxford);
        final TextView title = (TextView)oxfordPopupView.findViewById(R.id.tvBoxTitleOxford);
        oxfordNotification = (TextView)oxfordPopupView.findViewById(R.id.tvNotificationBoxOxford);
        oxfordProgressBar = (ProgressBar)oxfordPopupView.findViewById(R.id.progressBarBoxOxford);
        oxfordWebView = (WebView)oxfordPopupView.findViewById(R.id.webviewBoxOxford);
        final RelativeLayout wrapperLayout = (RelativeLayout)oxfordPopupView.findViewById(R.id.rlWrapperOxford);
        RelativeLayout learnMoreLayout = (RelativeLayout) oxfordPopupView.findViewById(R.id.rlLearnMoreOxford);

        // Tapping the wrapper area dismisses the popup; the learn-more button opens a store
        // listing.
        wrapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oxfordPopup.dismiss();
            }
        });

        learnMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.dictionary.english");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Same zoom, viewport, JavaScript and DOM-storage settings as the main WebView, with zoom
        // read from the saved content size.
        oxfordWebSettings = oxfordWebView.getSettings();
        oxfordWebSettings.setTextZoom(AppPreferences.getContentSize(this));
        oxfordWebView.getSettings().setUseWideViewPort(true);
        oxfordWebSettings.setJavaScriptEnabled(true);
        oxfordWebView.getSettings().setDomStorageEnabled(true);
        oxfordWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        loadOxfordContent();

        closeLayout.setOnClickListener(this);
        oxfordPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        oxfordPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        oxfordPopup.setOutsideTouchable(true);
        oxfordPopup.setFocusable(true);
        // A background drawable is set together with outside-touchable and focusable so that
        // touches outside can dismiss the popup.
        oxfordPopup.setBackgroundDrawable(new BitmapDrawable());
        oxfordPopup.showAtLocation(oxfordPopupView, Gravity.CENTER, 0, 0);
    }

    private void showWriteNote(View view){
        // Opens the note editor full screen. The save button is painted in the theme color with a
        // 2 px stroke and a 4 px corner radius.
        writeNotePopup = new PopupWindow(this);
        writeNotePopup.setContentView(writeNoteView);

        String color = AppPreferences.getThemeColor(this);
        GradientDrawable a = new GradientDrawable();
        a.setShape(GradientDrawable.RECTANGLE);
        a.setStroke(2, Color.parseColor(color));
        a.setCornerRadius(4);
        a.setColor(Color.parseColor(color));
        saveNoteButton.setBackgroundDrawable(a);

        if(currentNote != null) {
            // An existing note prefills the editor with the cursor placed at its end.
            noteEditText.setText(currentNote.getTitle());
            noteEditText.setSelection(noteEditText.getText().length());
        }

        writeNotePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        writeNotePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        writeNotePopup.setOutsideTouchable(true);
        writeNotePopup.setFocusable(true);
        writeNotePopup.setBackgroundDrawable(new BitmapDrawable());
        writeNotePopup.showAtLocation(writeNoteView, Gravity.CENTER, 0, 0);
    }

    /**
     * Hides the keyboard and closes the editor before saving. After the save, success or failure,
     * the word is reopened in its current mode so the page is rebuilt with the new note; in
     * full-topic mode neither branch reopens it.
     */
    private void saveNote(){
        AppUtils.hideKeyboard(WordDetailActivity.this, noteEditText);
        writeNotePopup.dismiss();
        noteRepository.saveNote(currentWord.getId(), noteEditText.getText().toString(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean it) {
                if(currentType.equals("")) {
                    openWord("", currentType);
                }
                else {
                    if (currentType.equals("topic")) {
                        openWord(currentTopic.getDescription(), currentType);
                    }
                }
            }

            @Override
            public void onError(Boolean it) {
                if(currentType.equals("")) {
                    openWord("", currentType);
                }
                else {
                    if (currentType.equals("topic")) {
                        openWord(currentTopic.getDescription(), currentType);
                    }
                }
            }
        });
        // Scrolls to the bottom at once, without waiting for the reopened page.
        scrollView.setScrollY(scrollView.getChildAt(0).getMeasuredHeight());
    }

    /**
     * Fetches all vocabulary groups. With at least one group, it lists them and hides the
     * create-group circle; tapping a group adds currentWord to it. With none, only the circle is
     * shown.
     */
    private void loadGroups() {
        vocabularyRepository.getAllGroups(new ResultCallback<ArrayList<Topic2>>() {
            @Override
            public void onSuccess(ArrayList<Topic2> it) {
                groupItems = it;
                if(groupItems.size() > 0) {
                    addCircleLayout.setVisibility(View.GONE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(WordDetailActivity.this);
                    groupList.setLayoutManager(layoutManager);
                    groupAdapter = new VocabularyAddGroupAdapter(WordDetailActivity.this, it, new VocabularyAddGroupAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(Topic2 item, int pos) {
                            // New entry for currentWord in the chosen group, with id 0, source
                            // "dictionary" and status STATUS_FAIL.
                            Entry vocab = new Entry(0, item, currentWord,null, null, null, "dictionary",0,AppConfig.STATUS_FAIL,"");
                            vocabularyRepository.addWordIfBelowLimit(vocab, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean it) {
                                    addVocabularyView.setVisibility(View.GONE);
                                    // A false result means the group was already full; the message
                                    // gives the limit as 200 words.
                                    if(it) {
                                        Toast.makeText(WordDetailActivity.this, "Add word to group success", Toast.LENGTH_LONG).show();
                                    }
                                    else {
                                        Toast.makeText(WordDetailActivity.this, "ERROR!!! The one group max has 200 word.", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Boolean it) {
                                }
                            });
                        }
                    });
                    groupList.setItemAnimator(new DefaultItemAnimator());
                    groupList.setAdapter(groupAdapter);
                }
                else {
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ArrayList<Topic2> it) {

            }
        });
    }

    private void showMoreMenu(View view){
        // Drop-down menu anchored below the given view. On API 17 and lower the arrow gets a 4 dp
        // left margin and a -14 dp bottom margin, for example 6 px and -21 px at density 1.5.
        moreMenuPopup = new PopupWindow(this);
        moreMenuPopup.setContentView(moreMenuView);

        TextView arrowText = (TextView) moreMenuView.findViewById(R.id.tvArrow);
        if(Build.VERSION.SDK_INT <= 17) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) (4 * getResources().getDisplayMetrics().density), 0, 0, -(int) (14 * getResources().getDisplayMetrics().density));
            arrowText.setLayoutParams(layoutParams);
        }

        moreMenuPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        moreMenuPopup.showAsDropDown(view);
    }

    /**
     * Selects the download icon when every audio file the word names exists, checking external
     * storage /lm.dict first and then the app files dir /lm.dict. With two names, both must be
     * found in the same folder: the first only external and the second only internal leaves the
     * icon unselected.
     */
    private void updateDownloadState(){
        if (!currentWord.getBreAudio().equals("") && !currentWord.getAmeAudio().equals("")) {
            String bre = currentWord.getBreAudio();
            String ame = currentWord.getAmeAudio();

            File fileBre = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + bre);
            File fileAme = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ame);

            if (fileBre.exists() && fileAme.exists()) {
                saIcon.setSelected(true);
            } else {
                File file222Bre = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + bre);
                File file222Ame= new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + ame);

                if (file222Bre.exists() && file222Ame.exists()) {
                    saIcon.setSelected(true);
                } else {
                    saIcon.setSelected(false);
                }
            }

        } else {
            // Single-name cases check that one file, external first, then internal.
            if (!currentWord.getBreAudio().equals("")) {
                String bre = currentWord.getBreAudio();
                File fileBre = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + bre);

                if (fileBre.exists()) {
                    saIcon.setSelected(true);
                } else {
                    File file333 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + bre);
                    if (file333.exists()) {
                        saIcon.setSelected(true);
                    } else {
                        saIcon.setSelected(false);
                    }
                }
            } else {
                if (!currentWord.getAmeAudio().equals("")) {
                    String ame = currentWord.getAmeAudio();
                    File fileAme = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ame);
                    if (fileAme.exists()) {
                        saIcon.setSelected(true);
                    } else {
                        File file444 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + ame);
                        if (file444.exists()) {
                            saIcon.setSelected(true);
                        } else {
                            saIcon.setSelected(false);
                        }
                    }
                } else {
                    saIcon.setSelected(false);
                }
            }
        }

    }

    private void loadPostAd() {
        // Records a "post" hit only while MainActivity.isDestroyed is true; the result is ignored.
        // Depends on postService from onStart.
        if (!MainActivity.isDestroyed) return;
        AppDataStore nps = this.postService;
        nps.recordHit("post", new ResultCallback<HitCount>(){
            @Override
            public void onSuccess(final HitCount data) {}

            @Override
            public void onError(final HitCount it)
            {

            }
        });
    }

    private void toggleLike() {
        // Sends the current like state as 1 or 0; the icon then shows whatever state the presenter
        // returns.
        int selected = likeIcon.isSelected() ? 1 : 0;
        wordPresenter.toggleFavorite(AppPreferences.getLang(this), currentWord.getId(), selected, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean it) {
                likeIcon.setSelected(it);
            }

            @Override
            public void onError(Boolean it) {}
        });
    }

    private void showPronunciationPopup(View view){
        // Opens the full-screen pronunciation check. It resets the stars and result text, fills in
        // the word and spelling, loads the animation page, and starts listening when recognition
        // is available, otherwise shows the retry layout.
        pronunciationPopup = new PopupWindow(this);
        pronunciationPopup.setContentView(pronunciationView);

        RelativeLayout pronBox = (RelativeLayout)pronunciationView.findViewById(R.id.rlBoxPronun);

        // Screens at most 854 px tall get 30 dp side and 40 dp vertical margins, and the close
        // button becomes a 30 dp square with 40 dp top and right margins. At density 1.5 that is
        // 45 px and 60 px.
        if (screenHeight <= 854) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int margin = (int) (30 * getResources().getDisplayMetrics().density);
            int margin1 = (int)(40 * getResources().getDisplayMetrics().density);
            layoutParams.setMargins(margin, margin1, margin, margin1);
            pronBox.setLayoutParams(layoutParams);

            int margin2 = (int)(40 * getResources().getDisplayMetrics().density);
            int margin3 = (int)(40 * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(margin, margin);
            layoutParams2.setMargins(0, margin2, margin3, 0);
            pronunciationCloseLayout.setLayoutParams(layoutParams2);
        }

        setStarRating(0);
        pronunciationAlert2.setVisibility(View.GONE);
        pronunciationWord.setText(currentWord.getWord());
        pronunciationSpelling.setText(currentWord.getSpelling());
        loadPronunciationPage();
        pronunciationAlert.setText("Speak to check pronunciation");
        // When available, a fresh recognizer is created with this activity as listener, and
        // onResults or onError take over from there.
        if(SpeechRecognizer.isRecognitionAvailable(this)) {
            voiceErrorLayout.setVisibility(View.GONE);
            pronunciationWebView.setVisibility(View.VISIBLE);

            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
            speechRecognizer.setRecognitionListener(this);
            startSpeechListening();
        }
        else {
            voiceErrorLayout.setVisibility(View.VISIBLE);
            pronunciationWebView.setVisibility(View.GONE);
            Toast.makeText(WordDetailActivity.this,"Android does not support, please upgrade.",Toast.LENGTH_SHORT).show();
        }
        pronunciationPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        pronunciationPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pronunciationPopup.setOutsideTouchable(true);
        pronunciationPopup.setFocusable(true);
        pronunciationPopup.setBackgroundDrawable(new BitmapDrawable());
        pronunciationPopup.showAtLocation(pronunciationView, Gravity.CENTER, 0, 0);
    }

    private void loadPronunciationPage()
    {
        // Static asset page shown while listening; onResults and onError hide it in favour of the
        // retry layout.
        String url = "file:///android_asset/html/voice_2.html";
        pronunciationWebView.loadUrl(url);
        pronunciationWebView.setVerticalScrollBarEnabled(false);
        pronunciationWebView.setHorizontalScrollBarEnabled(false);
    }

    private void startSpeechListening()
    {
        // Free-form recognition with up to 5 candidates; onResults compares every candidate with
        // the word.
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "dictionary.english.freeapptck");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        speechRecognizer.startListening(intent);
    }

    /**
     * Inflates a new group form on each call and rebinds the group fields to it. Its Save, Cancel
     * and icon views route through onClick by id.
     */
    private void showCreateGroupPopup(){
        View vc = getLayoutInflater().inflate(R.layout.activity_my_vocabulary_add_group, null);
        groupTitleText = (TextView)vc.findViewById(R.id.tvTitle);
        groupCreateLayout = (RelativeLayout)vc.findViewById(R.id.rlCreateIcon);
        groupCreateIcon = (ImageView)vc.findViewById(R.id.ivCreateIcon);
        groupCancelText = (TextView)vc.findViewById(R.id.tvCreateCancel);
        groupOkText = (TextView)vc.findViewById(R.id.tvCreateOk);
        groupNameEdit = (EditText)vc.findViewById(R.id.edAddGroupVocabulary);

        groupOkText.setText("Save");
        groupTitleText.setText("New Group");

        groupOkText.setOnClickListener(this);
        groupCancelText.setOnClickListener(this);
        groupCreateLayout.setOnClickListener(this);

        createGroupPopup = new PopupWindow(this);
        createGroupPopup.setContentView(vc);
        createGroupPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        createGroupPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        createGroupPopup.setOutsideTouchable(true);
        createGroupPopup.setFocusable(true);
        createGroupPopup.setBackgroundDrawable(new BitmapDrawable());
        createGroupPopup.showAtLocation(vc, Gravity.CENTER, 0, 0);
    }

    private void saveNewGroup(){
        String str = groupNameEdit.getText().toString();
        // Only an empty name is rejected; whitespace-only names pass.
        if(str.equals("") || str.length() <= 0) {
            Toast.makeText(WordDetailActivity.this, "Group name is required", Toast.LENGTH_SHORT).show();
            return;
        }
        Topic2 group = new Topic2();
        group.setName(str);
        // New groups start with description "0", image STATUS_FAIL and an empty code. On success
        // the form closes and loadGroups refreshes the list.
        group.setDescription("0");
        group.setImageUrl(AppConfig.STATUS_FAIL);
        group.setCode("");
        vocabularyRepository.addGroup(group, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean it) {
                createGroupPopup.dismiss();
                loadGroups();

            }

            @Override
            public void onError(Boolean it) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ivClose) {

            finish();

        } else if(view.getId() == R.id.rlVoice) {
            // The record-permission request and the popup are issued together; the popup does not
            // wait for the answer.
            requestRecordPermission();
            showPronunciationPopup(getWindow().getDecorView().getRootView());
        }
        else if(view.getId() == R.id.rlSa) {
            downloadAudio();
        }
        else if(view.getId() == R.id.rlLike) {
           toggleLike();
        }
        else if(view.getId() == R.id.rlSpeaker) {

            playAudio("bre", speakerIcon, speakerProgressBar);

        }
        else if(view.getId() == R.id.rlSpeaker2) {
            playAudio("ame", speaker2Icon, speaker2ProgressBar);
        }
        else if(view.getId() == R.id.rlPrev) {
            // Steps the list index. openWord disables the button at either end, which keeps
            // wordIndex inside words.
            wordIndex = wordIndex -1;
            openWord("","");
        }
        else if(view.getId() == R.id.rlNext) {
            wordIndex = wordIndex + 1;
            openWord("","");
        } else if(view.getId() == R.id.ivRecordPlay) {
            toggleRecordMode();
        }
        else if(view.getId() == R.id.ivRecordReplay) {
            // Flips the replay icon first, because startReplayCountdown keeps ticking only while
            // the icon is selected.
            boolean on = !recordReplayIcon.isSelected();
            recordReplayIcon.setSelected(on);
            togglePlayback(on);

        }
        else if(view.getId() == R.id.tvRecordSave) {
            // Cancel discards and resets the recorder panel. Confirm needs a non-empty name: it
            // copies the recording under that name, clears the counters and stores recordItem with
            // the returned filename and path. An empty name returns early and leaves the dialog
            // open.
            saveRecordDialog = new InputDialog(this, "Save Record?", "", true, true, new InputDialog.InputCallback() {
                @Override
                public void onCancel() {
                    recordLayout.setVisibility(View.GONE);
                    voiceIcon.setSelected(false);
                    setRecordSecondsOf(WordDetailActivity.this, 0);
                    recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSecondsOf(WordDetailActivity.this)));
                    recordReplayIcon.setSelected(false);
                    recordItem = null;
                }

                @Override
                public void onConfirm(String input) {
                    if(input.length() > 0) {
                        // Guards against confirming before any recording has set the static path.
                        if (getRecordPath() == null) {
                            Toast.makeText(WordDetailActivity.this, "No recording to save", Toast.LENGTH_SHORT).show();
                            saveRecordDialog.dismiss();
                            return;
                        }
                        HashMap<String, String> map =  RecordingUtils.saveRecording(WordDetailActivity.this,new File(getRecordPath()), input);
                        Toast.makeText(WordDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        releasePlayerFor(WordDetailActivity.this);setRecordSecondsOf(WordDetailActivity.this, 0);
                        recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSecondsOf(WordDetailActivity.this)));
                        saveRecordDialog.dismiss();
                        if (recordItem != null) {
                            recordItem.setName(map.get("filename"));
                            recordItem.setStatus(1);
                            recordItem.setPath(map.get("path"));
                            wordRepository.insertRecord(recordItem);
                        }


                    }
                    else {
                        Toast.makeText(WordDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    recordLayout.setVisibility(View.GONE);
                    recordReplayIcon.setSelected(false);
                    voiceIcon.setSelected(false);
                    setRecordSecondsOf(WordDetailActivity.this, 0);
                    recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSecondsOf(WordDetailActivity.this)));
                    recordItem = null;
                }
            });
            saveRecordDialog.show();
        }
        else if(view.getId() == R.id.rlRecord) {
            // Closing the record panel resets the timer text and frees the player and recorder.
            // When a recording item exists, it also deletes record files through wordRepository.
            recordLayout.setVisibility(View.GONE);
            voiceIcon.setSelected(false);
            recordPlayIcon.setSelected(false);
            releasePlayer();
            recordSeconds = 0;
            recordTimeText.setText(RecordingUtils.formatDuration(recordSeconds));

            if(recorder != null) {
                recorder.release();
                recorder = null;
            }
            if (recordItem != null) wordRepository.deleteRecordFiles(0);

            if(player != null) {
                player.release();
                player = null;
            }

        }
        else if(view.getId() == R.id.ivMore) {

        }
        else if(view.getId() == R.id.rlCopy) {
            // Copies the plain word text to the clipboard.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", currentWord.getWord());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(WordDetailActivity.this,"You have copied",Toast.LENGTH_SHORT).show();
        }
        else if(view.getId() == R.id.rlSize) {
            // Opens the text-size popup anchored to the size button.
            showSizePopup(view);
        }
        else if(view.getId() == R.id.ivMoreDictionary) {
            Intent i = new Intent(WordDetailActivity.this, DictionaryUsActivity.class);
            startActivity(i);
        }
        else if(view.getId() == R.id.rlAddVocabulary) {
            showAddVocabulary();
        }
        else if(view.getId() == R.id.ivIClose) {
            // Hides the add-vocabulary panel only if it is visible.
            if(addVocabularyView.getVisibility() == View.VISIBLE) {
                addVocabularyView.setVisibility(View.GONE);
            }
        }
        else if(view.getId() == R.id.rlWrapAddCircle) {
            showCreateGroupPopup();
        }
        else if(view.getId() == R.id.tvCreateOk) {
            saveNewGroup();
        }
        else if(view.getId() == R.id.tvCreateCancel) {
            createGroupPopup.dismiss();
        }
        else if(view.getId() == R.id.rlCreateIcon) {

        }
        else if(view.getId() == R.id.ivIAdd) {
            showCreateGroupPopup();
        }
        else if(view.getId() == R.id.rlMoreHoriz) {
            showMoreMenu(moreHorizLayout);
        }
        else if(view.getId() == R.id.rlAddVocabulary2) {
            // The menu entries run the same action as the toolbar button and then close the menu.
            showAddVocabulary();
            moreMenuPopup.dismiss();
        }
        else if(view.getId() == R.id.rlBoxWrite) {
            showWriteNote(getWindow().getDecorView().getRootView());
            AppUtils.showKeyboard(WordDetailActivity.this, noteEditText);
            moreMenuPopup.dismiss();

        }
        else if(view.getId() == R.id.rlClose || view.getId() == R.id.rlWrapperWrite) {
            AppUtils.hideKeyboard(WordDetailActivity.this, noteEditText);
            writeNotePopup.dismiss();
        }
        else if(view.getId() == R.id.rlBtnSave) {
          saveNote();
        }
        else if(view.getId() == R.id.rlClosePron) {
            // Stops recognition before closing, so no results arrive for a hidden popup.
            if(speechRecognizer != null) {
                speechRecognizer.destroy();
            }
            pronunciationPopup.dismiss();
        }
        else if(view.getId() == R.id.rlVoiceError) {
            // Retry builds a new recognizer, because the previous one was destroyed in onResults,
            // and resets the stars and result text first.
            if(SpeechRecognizer.isRecognitionAvailable(this)) {
                voiceErrorLayout.setVisibility(View.GONE);
                pronunciationWebView.setVisibility(View.VISIBLE);
                pronunciationAlert2.setVisibility(View.GONE);
                pronunciationAlert.setText("Speak to check pronunciation");
                setStarRating(0);
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                speechRecognizer.setRecognitionListener(this);
                startSpeechListening();
            }
            else {
                voiceErrorLayout.setVisibility(View.VISIBLE);
                pronunciationWebView.setVisibility(View.GONE);
                Toast.makeText(WordDetailActivity.this,"Android does not support, please upgrade.",Toast.LENGTH_SHORT).show();
            }
        }
        else if(view.getId() == R.id.rlSpeakerUk) {
            // Playing a reference sound stops recognition and shows the retry layout, so the
            // speaker audio is not taken as the user's answer.
            voiceErrorLayout.setVisibility(View.VISIBLE);
            pronunciationWebView.setVisibility(View.GONE);
            if(SpeechRecognizer.isRecognitionAvailable(this)) {
                if(speechRecognizer != null) {
                    speechRecognizer.destroy();
                }
            }

            playAudio("bre", ukSpeakerIcon, ukProgressBar);
        }
        else if(view.getId() == R.id.rlSpeakerUs) {
            voiceErrorLayout.setVisibility(View.VISIBLE);
            pronunciationWebView.setVisibility(View.GONE);
            if(SpeechRecognizer.isRecognitionAvailable(this)) {
                if (speechRecognizer != null) {
                    speechRecognizer.destroy();
                }
            }

            playAudio("ame", usSpeakerIcon, usProgressBar);
        }
        else if(view.getId() == R.id.rlBoxSearchOxford) {
            showOxfordPopup(getWindow().getDecorView().getRootView());
            moreMenuPopup.dismiss();
        }
        else if(view.getId() == R.id.rlCloseOxford) {
            oxfordPopup.dismiss();
        }
    }

    boolean hasClick = true;
    /**
     * Plays the first ("bre") or second ("ame") audio of currentWord. A file under external
     * /lm.dict is preferred when storage permission exists; otherwise the mp3 is streamed when the
     * network is up; otherwise, on API 18 and up, an offline-download prompt is offered. Any
     * exception is logged.
     */
    private void playAudio(String type, final ImageView bIcon, final ProgressBar bPBar) {
        try {
            if(type.equals("bre")) {
                if (currentWord.getBreAudio().length() > 0) {
                    String key = currentWord.getBreAudio();
                    String lang = currentWord.getAmeAudio();
                    File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + key);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(WordDetailActivity.this)) {
                            // The icon is swapped for the wave animation at 22x22 dp. onPrepare
                            // shows the progress bar, onFinish shows the icon and starts the
                            // animation, and onCompletion stops it and restores the static icon at
                            // 22x20 dp.
                            bIcon.setImageBitmap(null);
                            bIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniDrawable = (AnimationDrawable) bIcon.getBackground();
                            RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density)
                            );
                            nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            bIcon.setLayoutParams(nivLayoutParams);

                            String fileUrl = file.getAbsolutePath();
                            AudioPlayTask nwc = new AudioPlayTask(WordDetailActivity.this, fileUrl, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    bIcon.setVisibility(View.GONE);
                                    bPBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCompletion() {
                                    aniDrawable.stop();
                                    bIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density)
                                    );
                                    nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    bIcon.setLayoutParams(nivLayoutParams);
                                }

                                @Override
                                public void onFinish() {
                                    bIcon.setVisibility(View.VISIBLE);
                                    bPBar.setVisibility(View.GONE);
                                    aniDrawable.start();

                                }
                            });
                            nwc.execute();
                        }
                        else {
                            Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        // No local file: a network check decides between streaming and prompting
                        // for the offline package.
                        if (NetworkUtils.isNetworkAvailable(this)) {
                            bIcon.setImageBitmap(null);
                            bIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniDrawable = (AnimationDrawable) bIcon.getBackground();
                            RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density)
                            );
                            nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            bIcon.setLayoutParams(nivLayoutParams);
                            String fileUrl = "http://content.example/resources/longman/english/mp3/" + currentWord.getBreAudio();
                            AudioPlayTask nwc = new AudioPlayTask(this, fileUrl, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    bIcon.setVisibility(View.GONE);
                                    bPBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCompletion() {
                                    aniDrawable.stop();
                                    bIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                    RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density)
                                    );
                                    nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    bIcon.setLayoutParams(nivLayoutParams);
                                }

                                @Override
                                public void onFinish() {
                                    bIcon.setVisibility(View.VISIBLE);
                                    bPBar.setVisibility(View.GONE);
                                    aniDrawable.start();

                                }
                            });
                            nwc.execute();
                        }
                        else {
                            if (Build.VERSION.SDK_INT >= 18) {
                                showNotificationPopup("Audio file of package " + formatCounter(currentWord.getId()) + ", do you want to download offline?", rootView, "open", DownloadManagerFragment.class, "yes");
                            }
                            Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                    Toast.makeText(WordDetailActivity.this,"Empty", Toast.LENGTH_SHORT).show();
                }
            }
            else if(type.equals("ame")) {
                // Same flow as the branch above, restoring ame_icon instead of bre_icon.
                if(currentWord.getAmeAudio().length() > 0) {
                    String key = currentWord.getAmeAudio();
                    File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + key);
                    if (file.exists()) {
                        if (PermissionUtils.hasStoragePermission(WordDetailActivity.this)) {
                            bIcon.setImageBitmap(null);
                            bIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniDrawable = (AnimationDrawable) bIcon.getBackground();
                            RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density)
                            );
                            nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            bIcon.setLayoutParams(nivLayoutParams);

                            String fileUrl = file.getAbsolutePath();
                            AudioPlayTask nwc = new AudioPlayTask(WordDetailActivity.this, fileUrl, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    bIcon.setVisibility(View.GONE);
                                    bPBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCompletion() {
                                    aniDrawable.stop();
                                    bIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density)
                                    );
                                    nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    bIcon.setLayoutParams(nivLayoutParams);
                                }

                                @Override
                                public void onFinish() {
                                    bIcon.setVisibility(View.VISIBLE);
                                    bPBar.setVisibility(View.GONE);
                                    aniDrawable.start();

                                }
                            });
                            nwc.execute();
                        }else {
                            Toast.makeText(WordDetailActivity.this, "No file permissions", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        if (NetworkUtils.isNetworkAvailable(WordDetailActivity.this)) {
                            bIcon.setImageBitmap(null);
                            bIcon.setBackgroundResource(R.drawable.wave_animation);
                            final AnimationDrawable aniDrawable = (AnimationDrawable) bIcon.getBackground();
                            RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                    (int) (22 * getResources().getDisplayMetrics().density),
                                    (int) (22 * getResources().getDisplayMetrics().density)
                            );
                            nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            bIcon.setLayoutParams(nivLayoutParams);
                            String fileUrl = "http://content.example/resources/longman/english/mp3/" + currentWord.getAmeAudio();
                            AudioPlayTask nwc = new AudioPlayTask(this, fileUrl, "", new AudioPlayTask.PlaybackListener() {
                                @Override
                                public void onPrepare() {
                                    bIcon.setVisibility(View.GONE);
                                    bPBar.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCompletion() {
                                    aniDrawable.stop();
                                    bIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                    RelativeLayout.LayoutParams nivLayoutParams = new RelativeLayout.LayoutParams(
                                            (int) (22 * getResources().getDisplayMetrics().density),
                                            (int) (20 * getResources().getDisplayMetrics().density)
                                    );
                                    nivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    bIcon.setLayoutParams(nivLayoutParams);
                                }

                                @Override
                                public void onFinish() {
                                    bIcon.setVisibility(View.VISIBLE);
                                    bPBar.setVisibility(View.GONE);
                                    aniDrawable.start();

                                }
                            });
                            nwc.execute();

                        }
                        else {
                            if (Build.VERSION.SDK_INT >= 18) {
                                showNotificationPopup("Audio file of package " + formatCounter(currentWord.getId()) + ", do you want to download offline?", rootView, "open", DownloadManagerFragment.class, "yes");
                            }
                            Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                        }
                    }
                }
                else {
                    Toast.makeText(WordDetailActivity.this,"Empty", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    private void showAddVocabulary() {
        // Loads groups only when the panel goes from hidden to shown, so repeated taps do not
        // refetch.
        if (addVocabularyView.getVisibility() == View.GONE) {
            addVocabularyView.setVisibility(View.VISIBLE);
            loadGroups();
        }

    }

    private void toggleRecordMode(){
        // Flips the record icon and starts or stops recording to match. Replay and save are
        // disabled while recording and enabled again when stopped.
        boolean new_status = false;
        if(recordPlayIcon.isSelected()) {
            recordPlayIcon.setSelected(false);
            new_status = false;
        }
        else {
            recordPlayIcon.setSelected(true);
            new_status = true;
        }
        toggleRecord(new_status);
        recordTimeText.setSelected(new_status);
        recordReplayIcon.setEnabled(new_status ? false : true);
        recordSaveText.setEnabled(new_status ? false : true);
    }

    private void toggleRecord(boolean status) {
        // On API 23 and up, missing permission requests code 100 and returns;
        // onRequestPermissionsResult starts recording after a grant. Storage permission is
        // requested together with audio only when it is missing.
        if(status) {
            if(PermissionUtils.hasStoragePermission(WordDetailActivity.this)) {
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(WordDetailActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WordDetailActivity.this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                100);
                        return;
                    }
                }
            }
            else {
                if (Build.VERSION.SDK_INT > 22) {
                    if (ContextCompat.checkSelfPermission(WordDetailActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(WordDetailActivity.this,
                                new String[]{ Manifest.permission.RECORD_AUDIO,  Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                        return;
                    }
                }
            }
            startRecording();
        }
        else {
            stopRecording();
        }
    }

    public void startRecording(){
        // Resets the counter, creates the output file, and builds recordItem with that name, path
        // and timestamp. The recorder writes AAC audio in an MPEG-4 container from the microphone.
        recordReplayText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
        recordReplayIcon.setSelected(false);
        HashMap<String, String> map = RecordingUtils.createRecordFile(WordDetailActivity.this);
        recordPath = map.get("path");
        recordItem = new RecordItem(0, map.get("filename"), map.get("path"), "", 0, getCurrentTimestamp());
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Start recording
        try {
            // The one-second timer starts only after a successful prepare and start; an
            // IOException leaves no timer running.
            recorder.prepare();
            recorder.start();
            startRecordTimer();
        }
        catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        }
    }
    private void stopRecording() {
        // Stops only when both recorder and recordItem exist. recordItem is replaced by the
        // repository's filled copy before stop.
        try{
            if(recorder != null) {
                RecordItem item = recordItem;
                if(item != null) {
                    recordItem =  wordRepository.fillRecordId(item);
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }

            }
        }
        catch(RuntimeException ise)
        {
            ise.printStackTrace();
            if(recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Static accessors let the anonymous runnables and dialogs reach this activity's private state
     * and methods.
     */
    public static void releasePlayerFor(WordDetailActivity activity) {
        activity.releasePlayer();
    }
    public static void startReplayCountdownFor(WordDetailActivity activity) {
        activity.startReplayCountdown();
    }
    public static void loadGroupsFor(WordDetailActivity activity) {
        activity.loadGroups();
    }

    public static Integer getRecordSecondsOf(WordDetailActivity activity) {
        return activity.recordSeconds;
    }

    public static Integer setRecordSecondsOf(WordDetailActivity activity, Integer value) {
        activity.recordSeconds = value;
        return value;
    }

    /**
     * Releases and clears the replay player and unselects the replay icon, which also ends any
     * running countdown at its next tick.
     */
    private void releasePlayer() {
        if(player != null) player.release();
        player = null;
        recordReplayIcon.setSelected(false);
    }

    private void startPlayback() {
        // Plays the recorded file and starts a countdown from the recorded length. On an
        // IOException neither playback nor countdown begins.
        player = new MediaPlayer();
        try{
            player.setDataSource(getRecordPath());
            player.prepare();
            player.start();

            playSeconds = recordSeconds;
            startReplayCountdown();

        } catch(IOException ignored){}

    }

    private void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }
    private void togglePlayback(boolean status) {
        if(status) {
            startPlayback();
        }
        else {
            pausePlayback();
        }
    }

    private void startReplayCountdown() {
        // Posts a tick every 1000 ms while the replay icon is selected. Each tick with time left
        // decrements playSeconds, shows it and reschedules; at 0 it hides the label, unselects the
        // icon and releases the player. With recordSeconds 3 the label shows 2, 1, 0 and the
        // fourth tick stops.
        Runnable countdownThread = new Runnable() {
            @Override
            public void run() {
                if(recordReplayIcon.isSelected()) {
                    if(getPlaySecondsOf(WordDetailActivity.this) > 0) {
                        recordReplayText.setVisibility(View.VISIBLE);
                        setPlaySecondsOf(WordDetailActivity.this, getPlaySecondsOf(WordDetailActivity.this) - 1);
                        recordReplayText.setText(RecordingUtils.formatElapsed(getPlaySecondsOf(WordDetailActivity.this)));
                        startReplayCountdownFor(WordDetailActivity.this);
                    } else {
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayIcon.setSelected(false);
                        releasePlayerFor(WordDetailActivity.this);
                    }
                }
            }
        };
        mainHandler.postDelayed(countdownThread, 1000);
    }

    private void startRecordTimer() {
        // Adds one second per 1000 ms tick while the record icon is selected. Unselecting the icon
        // in toggleRecordMode ends the chain at the next tick.
        Runnable countdownThread = new Runnable() {
            @Override
            public void run() {
                if(recordPlayIcon.isSelected()) {
                    setRecordSecondsOf(WordDetailActivity.this, getRecordSecondsOf(WordDetailActivity.this) + 1);
                    recordTimeText.setText(RecordingUtils.formatElapsed(getRecordSecondsOf(WordDetailActivity.this)));
                    startRecordTimerFor(WordDetailActivity.this);
                }
            }
        };
        mainHandler.postDelayed(countdownThread, 1000);
    }

    public static Integer getPlaySecondsOf(WordDetailActivity activity) {
        return activity.playSeconds;
    }

    public static Integer setPlaySecondsOf(WordDetailActivity activity, Integer value){
        activity.playSeconds = value;
        return value;
    }

    public static void startRecordTimerFor(WordDetailActivity activity){
        activity.startRecordTimer();
    }

    private void requestRecordPermission() {
        // Requests microphone access (code 50) on API 23 and up when it is not yet granted.
        if (Build.VERSION.SDK_INT > 22) {
            if (ContextCompat.checkSelfPermission(WordDetailActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WordDetailActivity.this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        50);
            }
        }
    }

    private void showSizePopup(View view) {
        // Inflates a new size popup on each call, painted in the theme color with a 1 px stroke
        // and a 10 px corner radius. On API 17 and lower the arrow gets a 54 dp left margin.
        View vpopup = getLayoutInflater().inflate(R.layout.popup_change_size_content, null);
        RelativeLayout wrapLayout  = (RelativeLayout)vpopup.findViewById(R.id.rlWrapSize);

        String themeColor = AppPreferences.getThemeColor(this);
        TextView tvArrow = (TextView)vpopup.findViewById(R.id.tvArrow);
        if (Build.VERSION.SDK_INT <= 17) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins((int) (54 * getResources().getDisplayMetrics().density), 0, 0, -(int) (14 * getResources().getDisplayMetrics().density));
            tvArrow.setLayoutParams(layoutParams);
        }

        GradientDrawable a = new GradientDrawable();
        a.setShape(GradientDrawable.RECTANGLE);
        a.setStroke(1, Color.parseColor(themeColor));
        a.setCornerRadius(10);
        a.setColor(Color.parseColor(themeColor));
        wrapLayout.setBackgroundDrawable(a);

        tvArrow.setTextColor(Color.parseColor(themeColor));

        if (!themeColor.equals("#025197") && !themeColor.equals("#03AE9E")) {
            themeColor.equals("#B80E1D");
        }

        SeekBar seekBar = (SeekBar)vpopup.findViewById(R.id.sbSize);
        // The seek bar runs from 0 to 200 and starts at the saved content size; each move changes
        // the main page zoom and saves the value at once.
        seekBar.setMax(200);
        int csize = AppPreferences.getContentSize(this);
        seekBar.setProgress(csize);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the main WebView changes live; oxfordWebView picks up the saved size the
                // next time its popup opens.
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(WordDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        PopupWindow sizePopup = new PopupWindow(this);
        sizePopup.setContentView(vpopup);
        sizePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        sizePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        sizePopup.setOutsideTouchable(true);
        sizePopup.setFocusable(true);
        sizePopup.setBackgroundDrawable(new BitmapDrawable());
        sizePopup.showAsDropDown(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the delete confirmation from downloadAudio (request 456) with result code 1456 and
        // STATUS "OK" deletes the files.
        if(requestCode == 456 && resultCode == 1456) {
            boolean done = data.getStringExtra("STATUS").equals("OK");
            if(done) {
                deleteAudioFiles();
                Toast.makeText(WordDetailActivity.this, getResources().getString(R.string.success_delete_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void deleteAudioFiles(){
        // Mirrors the lookup in updateDownloadState. With two names, it deletes both externally if
        // both exist there, otherwise both internally, and clears the icon only when both
        // deletions succeed. A single name tries external first and then internal.
        if (PermissionUtils.hasStoragePermission(this)) {

            if (!currentWord.getBreAudio().equals("") && !currentWord.getAmeAudio().equals("")) {
                String bre = currentWord.getBreAudio();
                String ame = currentWord.getAmeAudio();
                boolean orc = false;
                File fileBre = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + bre);
                File fileAme = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ame);

                if (fileBre.exists() && fileAme.exists()) {
                    if (fileBre.delete() && fileAme.delete()) {
                        orc = true;
                    }
                } else {
                    File file2 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + bre);
                    File file3 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + ame);
                    if (file2.delete() && file3.delete()) {
                        orc = true;
                    }
                }

                if (orc) saIcon.setSelected(false);
            } else {
                if (!currentWord.getBreAudio().equals("")) {
                    String bre = currentWord.getBreAudio();
                    File fileBre = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + bre);
                    boolean orc = false;
                    if (fileBre.delete()) {
                        orc = true;
                    } else {

                        File file3 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + bre);
                        if (file3.delete()) {
                            orc = true;
                        }
                    }
                    if (orc) saIcon.setSelected(false);
                } else {
                    if (!currentWord.getAmeAudio().equals("")) {
                        String ame = currentWord.getAmeAudio();
                        File fileAme = new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + ame);
                        boolean orc = false;
                        if (fileAme.delete()) {
                            orc = true;
                        } else {
                            File file0 = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict/" + ame);
                            if (file0.delete()) {
                                orc = true;
                            }
                        }
                        if (orc) saIcon.setSelected(false);
                    } else {
                        saIcon.setSelected(false);
                    }
                }
            }

        } else {
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT > 22) {
            if (requestCode == 99) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File appDirectory = null;
                    if (Environment.getExternalStorageDirectory().exists()) {
                        appDirectory = new File( Environment.getExternalStorageDirectory() + "/lm.dict");
                        if (!appDirectory.exists()) {
                            appDirectory.mkdir();
                        }
                    } else {
                        appDirectory = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict");
                        if (!appDirectory.exists()) {
                            appDirectory.mkdir();
                        }
                    }
                    downloadAudio();
                } else {
                    Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                }
            }
            else if(requestCode == 100) {
                File appDirectory = null;
                if (Environment.getExternalStorageDirectory().exists()) {
                    appDirectory = new File( Environment.getExternalStorageDirectory() + "/lm.dict.record");
                    if (!appDirectory.exists()) {
                        appDirectory.mkdir();
                    }
                } else {
                    appDirectory = new File(WordDetailActivity.this.getFilesDir().getAbsolutePath() + "/lm.dict.record");
                    if (!appDirectory.exists()) {
                        appDirectory.mkdir();
                    }
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                }
            }
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {
        pronunciationWebView.setVisibility(View.GONE);
        voiceErrorLayout.setVisibility(View.VISIBLE);
        pronunciationAlert.setText("Touch to speak again");
        pronunciationAlert2.setVisibility(View.GONE);
    }

    @Override
    public void onResults(Bundle bundle) {
        ArrayList<String> data = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        if(data.size() > 0) {
            int count = 0;
            String getResultSpeak = data.get(0).toString();
            if(getResultSpeak.length() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    String resultSpeak = data.get(i).toString();
                    if (currentWord.getWord().toLowerCase().equals(resultSpeak.toLowerCase())) {
                        count = 5;
                        break;
                    } else {
                        getResultSpeak = data.get(0).toString();
                    }
                }
                // No exact match: score 0-5 from characters matching at the same positions
                if (count == 0) {
                    if (getResultSpeak.length() > 0) {
                        String[] arrayWordCurrent = currentWord.getWord().split("");
                        String[] arrayWordSpeak = getResultSpeak.split("");
                        int percent = 0;
                        for (int j = 0; j < arrayWordCurrent.length; j++) {
                            if (arrayWordSpeak.length > j) {
                                if (arrayWordSpeak[j].toLowerCase().equals(arrayWordCurrent[j].toLowerCase())) {
                                    percent += 1;
                                }
                            }
                        }
                        int x = percent * 5;
                        String y = currentWord.getWord();
                        float z = (float) x / y.length();
                        z = (float) Math.ceil(z);
                        count = (int) z;
                    }
                }

                // Scores up to 2 play the error sound and show "Not good!" in red; 3 and 4 show
                // "Good!"; 5 shows "Excellent!". Both higher bands play the success sound and use
                // green text.
                if (count <= 2) {
                    playErrorSound();
                } else {
                    playSuccessSound();
                }

                pronunciationAlert2.setVisibility(View.VISIBLE);
                if (count == 5) {
                    pronunciationAlert2.setTextColor(Color.parseColor("#50c93d"));
                    pronunciationAlert2.setText("Excellent!");
                } else if (count <= 2) {
                    pronunciationAlert2.setTextColor(Color.parseColor("#f43329"));
                    pronunciationAlert2.setText("Not good!");
                } else if (count <= 4) {
                    pronunciationAlert2.setTextColor(Color.parseColor("#50c93d"));
                    pronunciationAlert2.setText("Good!");
                }
                setStarRating(count);
                pronunciationWebView.setVisibility(View.GONE);
                voiceErrorLayout.setVisibility(View.VISIBLE);
                pronunciationAlert.setText("Touch to speak again");
            }
        }
        // The recognizer is destroyed after every result, so each retry must create a new one.
        speechRecognizer.destroy();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    public void playErrorSound() {
        // Each call builds a new player for the bundled asset sound, played once at full volume;
        // any failure is only logged.
        soundPlayer = new MediaPlayer();
        try {
            if(soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = new MediaPlayer();
            }
            AssetFileDescriptor afd = getAssets().openFd("error.mp3");
            soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            soundPlayer.prepare();
            soundPlayer.setVolume(1f, 1f);
            soundPlayer.setLooping(false);
            soundPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSuccessSound() {
        soundPlayer = new MediaPlayer();
        try {
            if(soundPlayer.isPlaying()) {
                soundPlayer.stop();
                soundPlayer.release();
                soundPlayer = new MediaPlayer();
            }
            AssetFileDescriptor afd = getAssets().openFd("success.mp3");
            soundPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            soundPlayer.prepare();
            soundPlayer.setVolume(1f, 1f);
            soundPlayer.setLooping(false);
            soundPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStarRating(int count){
        // Lights the first count stars, from 0 to 5. Counts 1 to 4 fall through to unselecting
        // star5; count 5 lights all five; any other count leaves the stars as they were. For
        // example, 3 lights stars 1-3 and clears 4 and 5.
        if(count == 0) {
            star1.setSelected(false);
            star2.setSelected(false);
            star3.setSelected(false);
            star4.setSelected(false);
        }
        else if(count == 1) {
            star1.setSelected(true);
            star2.setSelected(false);
            star3.setSelected(false);
            star4.setSelected(false);
        }
        else if(count == 2) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(false);
            star4.setSelected(false);
        }
        else if(count == 3) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(false);
        }
        else if(count == 4) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(true);
        }
        else if(count == 5) {
            star1.setSelected(true);
            star2.setSelected(true);
            star3.setSelected(true);
            star4.setSelected(true);
            star5.setSelected(true);
            return;
        }
        else {
            return;
        }
        star5.setSelected(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        postService = new AppDataStore(this);
        userSession = this.postService.loadAds();
        if (words == null) {
            Bundle objBundle = getIntent().getBundleExtra("WORD");
            words = (ArrayList)objBundle.getSerializable("objects");
            wordIndex = objBundle.getInt("index");
            currentWord = words.get(wordIndex);
            launchType = objBundle.getString("type");
            currentType = launchType;
            if(launchType.equals("")) {
                openWord("",launchType);
            }
            else {
                if(launchType.equals("topic")) {
                    currentTopic = (Topic)objBundle.getSerializable("topic");
                    openWord(currentTopic.getDescription(), launchType);
                }
            }
        }
        AdBannerLoader nba = new AdBannerLoader(WordDetailActivity.this);
        if(MainActivity.isDestroyed) {
            // The banner is shown only while MainActivity.isDestroyed is true, the same flag
            // loadPostAd checks.
            nba.showBanner(getResources().getString(R.string.ads_1), tongLayout, recordLayout);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(recorder != null){
            recorder.release();
            recorder = null;
        }
        if(player != null){
            player.release();
            player = null;
        }
    }

    /**
     * Object exposed to page scripts as "Android". ShowInfoKyHieu shows the given title and
     * description in a centered wrap-content popup, and any exception is only logged.
     */
    public class InfoPopupBridge {
        Context ctx;

        public InfoPopupBridge(Context context) {
            ctx = context;
        }

        @JavascriptInterface
        public void ShowInfoKyHieu(String title, String description) {
            try {
                View view = WordDetailActivity.this.getLayoutInflater().inflate(R.layout.popup_showinfo_kyhieu, null);
                TextView tiTitle = (TextView)view.findViewById(R.id.tvTit);
                tiTitle.setText(title);

                TextView tDes = (TextView)view.findViewById(R.id.des);
                tDes.setText(description);


                PopupWindow popupWindow = new PopupWindow(ctx);
                popupWindow.setContentView(view);
                popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDownloadStart(int appId, final int mode){
        saIcon.setSelected(false);
        downloadPopupLayout.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloading = true;
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 0) {
                    if(downloading) {
                        getDownloadBarOf(WordDetailActivity.this).setProgress(getDownloadProgressOf(WordDetailActivity.this));
                        getDownloadBarOf(WordDetailActivity.this).setOnProgressListener(new RingProgressBar.OnProgressListener() {
                            @Override
                            public void progressToComplete() {
                            }
                        });
                    }
                }
            }
        };
    }


    @Override
    public void onDownloadProgress(int appId, int mode, final int progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getDownloadBarOf(WordDetailActivity.this).setProgress(progress);
                setDownloadProgressOf(WordDetailActivity.this,progress);
                getProgressHandlerOf(WordDetailActivity.this).sendEmptyMessage(0);
            }
        }).start();
    }

    public static int setDownloadProgressOf(WordDetailActivity activity, int progress) {
        activity.recordProgress = progress;
        return progress;
    }

    public static Handler getProgressHandlerOf(WordDetailActivity activity) {
        return activity.progressHandler;
    }

    public static RingProgressBar getDownloadBarOf(WordDetailActivity activity) {
        return activity.downloadProgressBar;
    }

    @Override
    public void onDownloadFailed(int ix, int taskId, String error){
        downloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadSuccess(int ix, int taskId, File output) {
        downloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        downloadProgressBar.setVisibility(View.GONE);
        saIcon.setSelected(true);
        Toast.makeText(this,getResources().getString(R.string.cache_file_success),Toast.LENGTH_SHORT).show();
        loadPostAd();
    }

    public static int getDownloadProgressOf(WordDetailActivity activity) {
        return activity.recordProgress;
    }
}
