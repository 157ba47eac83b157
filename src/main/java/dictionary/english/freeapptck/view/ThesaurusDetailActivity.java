/*
 * Shows one thesaurus entry at a time from a list handed over in the launching intent, with
 * previous and next buttons that move through that list. showEntry is the hub: it updates the
 * navigation and audio buttons, the like state and the download indicator, then asks the
 * presenter, which holds this activity as its listener, for the entry's items. onItemsLoaded
 * renders the selected item as HTML in one WebView and a clickable item menu in another. Alongside
 * this, the screen downloads, plays and deletes two pronunciation files, records and replays the
 * user's voice, and files the entry into vocabulary groups.
 */
package dictionary.english.freeapptck.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.audio.AudioPlayTask;
import app.data.AppDataStore;
import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.WordRepository2;
import app.data.model.Chapter;
import app.data.model.ChapterItem;
import app.data.model.Entry;
import app.data.model.RecordItem;
import app.data.model.Rect2;
import app.data.model.Topic2;
import app.presenter.QuizPresenter;
import app.ui.adapter.VocabularyAddGroupAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AnimationHelper;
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
 * Acts as its own listener in three ways: every bound view routes taps to onClick, the presenter
 * reports back through the ListLoadListener methods onItemsLoaded and onLoadingChanged, and each
 * DownloadTask started in downloadAudio reports through the DownloadListener methods.
 */
public class ThesaurusDetailActivity extends BaseActivity implements View.OnClickListener, ListLoadListener, DownloadListener{

    /**
     * Views of the content area, navigation bar and toolbar, all bound once in bindViews; the ones
     * that take taps are given this activity as their click listener there.
     */
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout topBarLayout;
    TextView notificationText;
    ProgressBar progressBar;
    ImageView closeIcon;
    WebView webView;
    TextView destinationText;
    RelativeLayout prevLayout;
    RelativeLayout nextLayout;
    ImageView prevIcon;
    TextView prevText;
    ImageView nextIcon;
    TextView nextText;
    TextView wordText;
    ImageView voiceIcon;
    ImageView likeIcon;
    RelativeLayout likeLayout;
    RelativeLayout voiceLayout;
    RelativeLayout downloadPopupLayout;

    /**
     * Controls of the voice recording panel: the play icon starts and stops recording, the replay
     * icon plays it back, the save text opens the naming dialog, and the two time texts show
     * elapsed recording seconds and remaining replay seconds.
     */
    ImageView recordPlayIcon;
    RelativeLayout recordLayout;
    ImageView recordReplayIcon;
    TextView recordTimeText;
    TextView recordSaveText;
    TextView recordReplayText;
    LinearLayout recordLinearLayout;

    ImageView moreIcon;
    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    RelativeLayout copyLayout;
    RelativeLayout tongLayout;
    RelativeLayout sizeLayout;

    /**
     * Side menu pieces: the wrapper is shown or hidden as a whole, and menuWebView holds the item
     * list built by loadMenu.
     */
    RelativeLayout menuLeftLayout;
    RelativeLayout wrapLeftLayout;
    RelativeLayout wrapLeft2Layout;
    WebView menuWebView;

    /**
     * Pronunciation controls: each speaker icon has its own spinner, shown while its audio is
     * being prepared, and saLayout holds the download indicator saIcon.
     */
    RelativeLayout  saLayout;
    ImageView  speakerIcon;
    ProgressBar phatAmProgressBar;
    RelativeLayout speakerLayout;
    RelativeLayout speaker2Layout;
    ImageView  speaker2Icon;
    ProgressBar phatAm2ProgressBar;

    /**
     * Ring shown inside the download popup; it is updated from downloadProgress while downloading
     * is true.
     */
    private RingProgressBar progressRing;
    ImageView  saIcon;
    RelativeLayout addVocabularyLayout;

    NestedScrollView scrollView;
    RelativeLayout audioLayout;
    ImageView sizeIcon;
    ImageView copyIcon;
    ImageView addVocabularyIcon;
    ImageView menuLeftIcon;
    /**
     * True from onDownloadStart until onDownloadFailed or onDownloadSuccess; the progress handler
     * only pushes values to the ring while it is set.
     */
    boolean downloading;

    /**
     * Root view of the whole window, captured once in onCreate from the decor view.
     */
    public ViewGroup rootView = null;

    /**
     * Built with this activity passed twice, as context and as listener; it loads and saves like
     * state and fetches the entry's items.
     */
    QuizPresenter presenter;
    Rect2 accountSettings = null;

    /**
     * Settings of the content WebView, kept so the size slider can change text zoom directly.
     */
    WebSettings webSettings;
    AppDataStore settingsProvider = null;
    /**
     * vocabularyStore handles recordings (ids, inserts, file deletion) while wordRepository
     * handles vocabulary groups and the words added to them.
     */
    WordRepository2 vocabularyStore;
    VocabularyRepository wordRepository = null;

    /**
     * Full entry list from the intent; entryIndex selects the entry shown and must stay between 0
     * and size minus 1.
     */
    ArrayList<Chapter> entries;
    Chapter currentEntry = null;
    /**
     * Items of the current entry as last delivered to onItemsLoaded; loadMenu builds one link per
     * element, so it must be filled before the menu is drawn.
     */
    ArrayList<ChapterItem> items = new ArrayList<ChapterItem>();
    int entryIndex;
    /**
     * Position of the rendered item within items; reset to 0 on every previous or next move and
     * set from menu links.
     */
    int selectedItemIndex = 0;

    /**
     * Seconds elapsed in the current recording, advanced once a second by startRecordTimer;
     * playTime starts as a copy of it on replay and counts down to zero.
     */
    private Integer recordTime = 0;
    private Integer playTime = 0;

    /**
     * Naming dialog opened by the save text, and the unsaved record created by startRecording;
     * currentRecord returns to null once the recording is saved or discarded.
     */
    InputDialog saveRecordDialog = null;
    RecordItem currentRecord = null;
    /**
     * Output file of the latest recording, set by startRecording and read by replay and save;
     * being static, it is shared by every instance of this activity.
     */
    private static String recordPath;

    private DownloadTask downloadTask = null;
    /**
     * Last percentage reported by onDownloadProgress, held here so the handler's message 0 can
     * apply it to the ring.
     */
    private int downloadProgress = 0;

    /**
     * Created in onDownloadStart and used by onDownloadProgress, so a download must start before
     * it reports progress.
     */
    private Handler progressHandler;

    /**
     * Included add-vocabulary panel; its close, add and circle controls are looked up inside it
     * rather than from the activity.
     */
    View addVocabularyView;

    RelativeLayout addInWrapLayout;
    RelativeLayout addCircleLayout;
    ImageView addCloseIcon;
    RecyclerView groupRecycler;
    ImageView addIcon;

    /**
     * Rebuilt with a new adapter on every loadGroups success, so it always wraps the latest groups
     * list.
     */
    VocabularyAddGroupAdapter groupAdapter = null;
    ArrayList<Topic2> groups = new ArrayList<Topic2>();

    /**
     * Popup built by showAddGroupDialog; the Cancel tap in onClick dismisses it, and createGroup
     * dismisses it after the group is stored.
     */
    PopupWindow groupPopup = null;
    /**
     * Form views of the new-group popup, reassigned each time showAddGroupDialog inflates a new
     * form.
     */
    TextView titleText, createCancelText, createOkText;
    EditText groupNameEdit;
    RelativeLayout createIconLayout;
    ImageView createIcon;

    /**
     * Drives the one-second record and replay timers; built during construction, so its callbacks
     * run on the thread that created the activity.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Non-null only between startRecording and the stop or release that follows; onStop and the
     * panel close tap also release it.
     */
    private MediaRecorder recorder = null;
    /**
     * Created for each replay by startPlayback and freed by releasePlayer, onStop or the panel
     * close tap.
     */
    private MediaPlayer player  = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_thesaurus_detail);

        rootView = (ViewGroup) this.getWindow().getDecorView().getRootView();
        settingsProvider = new AppDataStore(this);
        // Ad settings are read from the data store once, when the screen is created.
        accountSettings = settingsProvider.loadAds();

        // The caller must pass a bundle under THESAURUS holding the entry list as objects and the
        // starting position as index; a missing bundle or an index outside the list fails here,
        // before any view is bound.
        Bundle bundle = getIntent().getBundleExtra("THESAURUS");
        entries = (ArrayList<Chapter>) bundle.getSerializable("objects");
        entryIndex = bundle.getInt("index");
        currentEntry = entries.get(entryIndex);

        // Views are bound before applyTheme and showEntry because both write to them, and the
        // presenter and repository exist before showEntry, which calls into them.
        bindViews();
        applyTheme();
        vocabularyStore = new WordRepository2(this);

        presenter = new QuizPresenter(this, this);
        wordRepository = new VocabularyRepository(this);

        showEntry();

        // The app bar is sized after the first entry is shown; its listener only tracks collapse.
        setupAppBar();

        // Loads a banner for the ad unit id held in the ads_1 string resource, handing the loader
        // two layouts of this screen.
        AdBannerLoader loader =  new AdBannerLoader(this);
        String ad_unit_id_1 = getResources().getString(R.string.ads_1);
        loader.showBanner(ad_unit_id_1, tongLayout, recordLayout);
    }

    /**
     * Binds every view by id and makes this activity the click listener of each tappable one, so
     * all taps converge on onClick's id checks.
     */
    private void bindViews(){
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        closeIcon = (ImageView) findViewById(R.id.ivClose);
        webView = (WebView) findViewById(R.id.webview);
        destinationText = (TextView) findViewById(R.id.tvDestination);
        prevLayout = (RelativeLayout) findViewById(R.id.rlPrev);
        nextLayout = (RelativeLayout) findViewById(R.id.rlNext);
        prevIcon = (ImageView) findViewById(R.id.ivPrev);
        prevText = (TextView) findViewById(R.id.tvPrev);
        nextIcon = (ImageView) findViewById(R.id.ivNext);
        nextText = (TextView) findViewById(R.id.tvNext);
        wordText = (TextView) findViewById(R.id.tvWord);
        voiceIcon = (ImageView) findViewById(R.id.ivVoice);
        likeIcon = (ImageView) findViewById(R.id.ivLike);
        likeLayout = (RelativeLayout) findViewById(R.id.rlLike);
        voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);
        downloadPopupLayout = (RelativeLayout) findViewById(R.id.rlPopupDownMp3);
        recordPlayIcon = (ImageView) findViewById(R.id.ivRecordPlay);
        recordLayout = (RelativeLayout) findViewById(R.id.rlRecord);
        recordReplayIcon = (ImageView) findViewById(R.id.ivRecordReplay);
        recordTimeText = (TextView) findViewById(R.id.tvRecordTime);
        recordSaveText = (TextView) findViewById(R.id.tvRecordSave);
        recordReplayText = (TextView) findViewById(R.id.tvRecordReplay);
        recordLinearLayout = (LinearLayout) findViewById(R.id.lnRecord);
        moreIcon = (ImageView) findViewById(R.id.ivMore);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        toolbar = (Toolbar) findViewById(R.id.detail_toolbar);
        copyLayout = (RelativeLayout) findViewById(R.id.rlCopy);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        tongLayout = (RelativeLayout) findViewById(R.id.rlTong);
        sizeLayout = (RelativeLayout) findViewById(R.id.rlSize);
        menuLeftLayout = (RelativeLayout) findViewById(R.id.rlMenuLeft);
        wrapLeftLayout = (RelativeLayout) findViewById(R.id.rlWrapLeft);
        wrapLeft2Layout = (RelativeLayout) findViewById(R.id.rlWrapLeft2);
        menuWebView = (WebView) findViewById(R.id.webviewMenu);
        saLayout = (RelativeLayout) findViewById(R.id.rlSa);
        speakerIcon = (ImageView) findViewById(R.id.ivSpeaker);
        phatAmProgressBar = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        speakerLayout = (RelativeLayout) findViewById(R.id.rlSpeaker);
        speaker2Layout = (RelativeLayout) findViewById(R.id.rlSpeaker2);
        speaker2Icon = (ImageView) findViewById(R.id.ivSpeaker2);
        phatAm2ProgressBar = (ProgressBar) findViewById(R.id.progressBarPhatAm2);
        progressRing = (RingProgressBar) findViewById(R.id.progress_bar_download);
        saIcon = (ImageView) findViewById(R.id.ivSa);
        addVocabularyLayout = (RelativeLayout) findViewById(R.id.rlAddVocabulary);
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        audioLayout = (RelativeLayout) findViewById(R.id.rlAudio);
        sizeIcon = (ImageView) findViewById(R.id.ivSize);
        copyIcon = (ImageView) findViewById(R.id.ivCopy);
        addVocabularyIcon = (ImageView) findViewById(R.id.ivAddVocabulary);
        menuLeftIcon = (ImageView) findViewById(R.id.ivMenuLeft);

        closeIcon.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);

        likeLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);

        recordPlayIcon.setOnClickListener(this);
        recordReplayIcon.setOnClickListener(this);
        recordSaveText.setOnClickListener(this);
        recordLinearLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);

        moreIcon.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        menuLeftLayout.setOnClickListener(this);
        wrapLeftLayout.setOnClickListener(this);
        wrapLeft2Layout.setOnClickListener(this);

        speakerLayout.setOnClickListener(this);
        speaker2Layout.setOnClickListener(this);
        saLayout.setOnClickListener(this);

        addVocabularyLayout.setOnClickListener(this);
        // The add-vocabulary controls live inside this included layout and are found through it.
        addVocabularyView = findViewById(R.id.InAddVocabulary);

        addInWrapLayout = (RelativeLayout) addVocabularyView.findViewById(R.id.rlInWrap);
        addCircleLayout = (RelativeLayout) addVocabularyView.findViewById(R.id.rlWrapAddCircle);
        addCloseIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIClose);
        groupRecycler = (RecyclerView) addVocabularyView.findViewById(R.id.recyclerListGroup);
        addIcon = (ImageView) addVocabularyView.findViewById(R.id.ivIAdd);

        addInWrapLayout.setOnClickListener(this);
        addCloseIcon.setOnClickListener(this);
        addCircleLayout.setOnClickListener(this);
        addIcon.setOnClickListener(this);
    }

    /**
     * Refreshes the whole screen for entries[entryIndex] and runs again whenever entryIndex or
     * selectedItemIndex changes, including from the menu WebView. The only result it waits for is
     * the item list; until that arrives the spinner stands in place of the content page.
     */
    private void showEntry(){
        currentEntry = entries.get(entryIndex);

        // Buttons at the list ends are greyed and made unclickable. With 5 entries and entryIndex
        // 4, next is disabled and previous enabled; a list of one entry disables both.
        if(entryIndex == entries.size()-1){
            nextText.setTextColor(Color.parseColor("#c9c7c7"));
            nextIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(false);
        }else if(entryIndex < entries.size()-1){
            nextText.setTextColor(Color.parseColor("#ffffff"));
            nextIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            nextLayout.setClickable(true);
        }

        if(entryIndex == 0){
            prevText.setTextColor(Color.parseColor("#c9c7c7"));
            prevIcon.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(false);
        }else if(entryIndex > 0){
            prevText.setTextColor(Color.parseColor("#ffffff"));
            prevIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            prevLayout.setClickable(true);
        }

        // Each speaker button appears only when its file name is non-empty: the first follows
        // getSummary, the second getImage.
        if((currentEntry.getSummary().length() != 0) && (!currentEntry.getSummary().equals(""))
                && (currentEntry.getSummary() !=null)){

            speakerLayout.setVisibility(View.VISIBLE);
        }else{
            speakerLayout.setVisibility(View.GONE);
        }
        if((currentEntry.getImage().length() != 0) && (!currentEntry.getImage().equals(""))
                && (currentEntry.getImage() !=null)){
            speaker2Layout.setVisibility(View.VISIBLE);
        }else{
            speaker2Layout.setVisibility(View.GONE);
        }

        // The download button is hidden only when neither file name is set, because downloadAudio
        // has nothing to fetch then.
        if((currentEntry.getSummary().length() == 0) && (currentEntry.getImage().length() == 0)){
            saLayout.setVisibility(View.GONE);
        }else{
            saLayout.setVisibility(View.VISIBLE);
        }

        // Like state is read from storage and handed back to the presenter to apply; errors are
        // ignored and leave the icon as it was.
        presenter.loadLikeState(currentEntry.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                presenter.applyLikeState(result);
            }

            @Override
            public void onError(Boolean value) {

            }
        });
        
        // Marks the download indicator selected when the needed audio files are already on the
        // device.
        checkDownloadStatus();

        // Content stays hidden behind the spinner until onItemsLoaded or the error callback below
        // replaces it.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webSettings = webView.getSettings();
        // Text zoom is a percentage stored in preferences; the size popup writes the same value,
        // so it carries over between entries.
        webSettings.setTextZoom(AppPreferences.getContentSize(this));

        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is on because the pages built later load a jQuery script from the app's
        // assets.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // The presenter fetches this entry's items; on success the list goes back to the presenter
        // to display.
        presenter.loadChapterItems(currentEntry, new ResultCallback<ArrayList<ChapterItem>>() {
            @Override
            public void onSuccess(ArrayList<ChapterItem> result) {
                presenter.showChapterItems(result);
            }

            // On failure the content is left empty, a no-network toast appears and the user is
            // offered the offline download screen instead.
            @Override
            public void onError(ArrayList<ChapterItem> error) {
                webView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();

                AppUtils.showConfirmDialog(ThesaurusDetailActivity.this,
                        "Do you want to download thesaurus offline?", 1,
                        DownloadManagerFragment.class);
            }
        });
    }

    /**
     * Fetches all vocabulary groups and rebuilds the panel's list with a new adapter each time, so
     * a group created by createGroup appears once it calls back here. An empty result shows the
     * circle prompt for creating a first group instead of the list.
     */
    private void loadGroups(){

        wordRepository.getAllGroups(new ResultCallback<ArrayList<Topic2>>() {
            @Override
            public void onSuccess(ArrayList<Topic2> result) {
                groups = result;

                if(groups.size()  >0 ){
                    addCircleLayout.setVisibility(View.GONE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(ThesaurusDetailActivity.this);
                    groupRecycler.setLayoutManager(layoutManager);

                    groupAdapter = new VocabularyAddGroupAdapter(ThesaurusDetailActivity.this, groups,
                            new VocabularyAddGroupAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(Topic2 group, int pos) {

                            // Tapping a group wraps the current entry in an Entry tagged thesaurus
                            // and files it under that group; the repository decides whether the
                            // group still has room.
                            Entry word = new Entry(0,group, null, currentEntry, null, null,
                                    "thesaurus", 0, AppConfig.STATUS_FAIL,"");

                            wordRepository.addWordIfBelowLimit(word, new ResultCallback<Boolean>() {

                                @Override
                                public void onSuccess(Boolean result) {
                                    // The panel closes either way: true means the word was added,
                                    // false means the group was full, which the message puts at
                                    // 200 words.
                                    addVocabularyView.setVisibility(View.GONE);
                                    if(result) {
                                        Toast.makeText(ThesaurusDetailActivity.this,
                                                "Add word to group success", Toast.LENGTH_LONG).show();
                                    }else{
                                        Toast.makeText(ThesaurusDetailActivity.this,
                                                "ERROR!!! The one group max has 200 word.", Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onError(Boolean value) {

                                }
                            });
                        }
                    });
                    // Nested scrolling is turned off so the list scrolls with its parent instead
                    // of on its own.
                    ViewCompat.setNestedScrollingEnabled(groupRecycler, false);
                    groupRecycler.setAdapter(groupAdapter);

                } else{
                    addCircleLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ArrayList<Topic2> value) {

            }
        });
    }

    /**
     * Builds the side menu page: the entry title as a heading, then one numbered link per item
     * whose href carries its index, with the item at selectedItemIndex given the selected class.
     * For 3 items and selectedItemIndex 1, the list links to /item/0, /item/1 and /item/2, and
     * only the middle one is marked. Titles and names are HTML-escaped before insertion.
     */
    private void loadMenu(){
        String menuHtml = "<h1>"+TextUtils.htmlEncode(String.valueOf(currentEntry.getTitle()))+"</h1>\n"+"<ol>";

        for(int i = 0; i < items.size(); i++){
            String strClass = "";
            if(selectedItemIndex == i){
                strClass = "selected";
            }
            menuHtml += "<li class=\""+strClass+"\"><a href=\"/item/"+(i)+"\">"+TextUtils.htmlEncode(String.valueOf(items.get(i).getName()))+"</a></li>";
        }
        menuHtml += "</ol>";

        String htmlContent = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/menu.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"activator_section_menu\">" + menuHtml +"</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        // File access lets the page load the asset stylesheets and script.
        menuWebView.getSettings().setAllowFileAccess(true);
        menuWebView.loadDataWithBaseURL("file:///android_asset/html", htmlContent,"text/html", "utf-8", null);
        menuWebView.setVisibility(View.VISIBLE);

        // Every link tap in the menu is caught, and true is returned so the WebView never
        // navigates. An href of /item/2 resolves against the file base to the path /item/2, which
        // sets selectedItemIndex to 2 and reruns showEntry to fetch and render that item.
        menuWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlPath) {
                try{
                    URL url  = new URL(urlPath);

                    if(url.getPath().startsWith("/item/")){
                        String itemIndex = url.getPath().replace("/item/", "");
                        selectedItemIndex = Integer.parseInt(itemIndex);
                        showEntry();
                    }
                }catch(MalformedURLException e){
                    // A link that cannot be parsed as a URL is printed and ignored.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 456 is the request code used by downloadAudio's delete branch; files are removed
        // only when the screen returns result 1456 with STATUS set to OK.
        if(requestCode == 456){
            // result of the delete confirmation
            if(resultCode == 1456) {
                if (intent.getStringExtra("STATUS").equals("OK")) {
                    deleteAudioFiles();
                    Toast.makeText(this, getResources().getString(R.string.success_delete_file),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Called when a download begins: the indicator is cleared, the progress popup shown and a new
     * handler built. The handler is bound to the looper of the thread that calls this method, and
     * on message 0 copies downloadProgress into the ring while downloading is still true.
     */
    @Override
    public void onDownloadStart(int taskID, int totalSize){
        saIcon.setSelected(false);
        downloadPopupLayout.setVisibility(View.VISIBLE);
        progressRing.setVisibility(View.VISIBLE);
        downloading = true;

        progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case 0:
                        if(downloading){
                            progressRing.setProgress(downloadProgress);
                            progressRing.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                                @Override
                                public void progressToComplete() {

                                }
                            });
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onDownloadProgress(int taskID, int totalSize, final int progress){
        // Each report starts a short-lived thread that stores the value in downloadProgress and
        // sends message 0, leaving the handler from onDownloadStart to apply it to the ring.
        new Thread(new Runnable() {
            @Override
            public void run() {
                progressRing.setProgress(progress);
                downloadProgress = progress;
                progressHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void onDownloadFailed(int ix, int taskId, String error){
        // A failed download clears the flag so later progress messages are ignored, and hides the
        // popup; the indicator stays cleared as onDownloadStart left it.
        downloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        progressRing.setVisibility(View.GONE);
    }

    /**
     * The presenter drives the like icon through this callback: true selects it.
     */
    @Override
    public void onLoadingChanged(boolean isTopic){ likeIcon.setSelected(isTopic); }

    /**
     * Success sets the indicator, the same state checkDownloadStatus sets when the files exist, so
     * the next tap on the download button offers deletion instead of another download.
     */
    @Override
    public void onDownloadSuccess(int ix, int taskId, File output) {
        downloading = false;
        downloadPopupLayout.setVisibility(View.GONE);
        progressRing.setVisibility(View.GONE);
        saIcon.setSelected(true);
        Toast.makeText(this, getResources().getString(R.string.cache_file_success), Toast.LENGTH_SHORT).show();
    }

    /**
     * Renders the item at selectedItemIndex inside a full HTML page, or an Empty paragraph when
     * the list is empty, then rebuilds the menu from the same list. When the list is non-empty,
     * selectedItemIndex must be below its size; navigation resets it to 0 and menu links only
     * offer existing indices.
     */
    @Override
    public void onItemsLoaded(ArrayList<ChapterItem> items) {
        this.items = items;

        String content = "<p>Empty</p>";
        if(items.size() > 0){
            content = items.get(selectedItemIndex).getNote();
        }

        String theme = AppPreferences.getTheme(this);

        String str_night = "";
        // The night theme adds a style block that forces a black background and white text, with
        // !important overriding the item's own text colours.
        if(theme.equals("night")){
            str_night = "<style>\n" +
                    "      body { background: #000; color: #fff;  } \n" +
                    "      span,p,a { color: #fff !important; } \n" +
                    "      .GramBox { background-color: #000; } \n" +
                    "    </style>";
        }

        String htmlContent = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n"+
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/thesaurus.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                str_night +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"activator_section\">";

        // The previous page is cleared before the new one loads: clearView below API level 18, a
        // blank page from 18 on.
        if(Build.VERSION.SDK_INT < 18) {
            webView.clearView();
        } else {
            webView.loadUrl("about:blank");
        }

        webView.getSettings().setAllowFileAccess(true);
        // The item's note is HTML and is inserted unchanged between the opening activator_section
        // div and the closing tags.
        webView.loadDataWithBaseURL("file:///android_asset/html",
                htmlContent + content + "</div>\n" +
                        "    \n" +
                        "</body>\n" +
                        "</html>",
                "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // Every link in the content is caught and true returned, so a tap never loads another page
        // in this WebView.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlPath) {
                try{
                    URL url  = new URL(urlPath);

                    if(url.getPath().startsWith("/dictionary/")) {

                    }else if(url.getPath().startsWith("/topic/")){

                    }else if(url.getPath().startsWith("/full-topic/")){

                    }

                }catch(MalformedURLException e){
                    // A link that cannot be parsed as a URL is printed and ignored.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // The menu is rebuilt here because it reads items and selectedItemIndex, both current at
        // this point.
        loadMenu();
    }

    /**
     * Opens the add-vocabulary panel only when it is hidden, reloading groups each time it opens
     * so the list is current.
     */
    private void showAddVocabulary(){
        if(addVocabularyView.getVisibility() == View.GONE){
            addVocabularyView.setVisibility(View.VISIBLE);
            loadGroups();
        }
    }

    /**
     * A tap on the download button either fetches the entry's audio or, when the indicator shows
     * the files are present, asks to delete them. Both file names come from the entry: getSummary
     * names the first and getImage the second.
     */
    private void downloadAudio(){

        // With neither name set there is nothing to fetch; a null or an empty string both count as
        // missing here.
        if(((currentEntry.getSummary() == null) || currentEntry.getSummary().equals("")) &&
                ((currentEntry.getImage() == null) || currentEntry.getImage().equals(""))){
            Toast.makeText(ThesaurusDetailActivity.this, getResources().getString(R.string.no_spelling), Toast.LENGTH_SHORT).show();
            return;
        }

        // Collects up to two names, filling slot 0 first. Summary a.mp3 with image b.mp3 gives
        // [a.mp3, b.mp3]; an empty summary with image b.mp3 gives [b.mp3, null]; the download
        // loops skip null slots.
        String[] arrAudio = new String[2];
        if(!currentEntry.getSummary().equals("") && !currentEntry.getImage().equals("")){
            arrAudio[0] = currentEntry.getSummary();
            arrAudio[1] = currentEntry.getImage();
        }else if(!currentEntry.getSummary().equals("")){
            arrAudio[0] = currentEntry.getSummary();
        }else if(!currentEntry.getImage().equals("")){
            arrAudio[0] = currentEntry.getImage();
        }

        String lang_name = AppPreferences.getLang(this);
        if(lang_name.equals("english-longman")){

        }else{
        }

        // The indicator's selected state decides the branch: cleared means download, set means
        // delete.
        if(!saIcon.isSelected()){
            // download

            if(Build.VERSION.SDK_INT > 22 ) { // runtime permissions
                // Storage write permission must be granted first. If it is missing, the download
                // stops here and onRequestPermissionsResult calls downloadAudio again under
                // request code 99 once granted; when the system says a rationale should be shown,
                // a dialog explains the need before the request.
                if (ContextCompat.checkSelfPermission(ThesaurusDetailActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(ThesaurusDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);

                        builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                                .setTitle("Permission required");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                ActivityCompat.requestPermissions(ThesaurusDetailActivity.this,
                                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},99);
                            }
                        });

                        AlertDialog dialog = builder.create();
                        dialog.show();

                    } else {
                        ActivityCompat.requestPermissions(ThesaurusDetailActivity.this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE},99);
                    }
                } else {
                    // download
                    for(int i= 0; i < arrAudio.length;i++){
                        if(arrAudio[i] == null){
                            continue;
                        }
                        // One DownloadTask per name, with the bare file name as the target and the
                        // remote mp3 directory plus that name as the source; downloadTask keeps
                        // only the last task started.
                        String filePath = arrAudio[i];
                        String url = "http://dict.example/resources/longman/english/mp3/"+arrAudio[i];
                        downloadTask = new DownloadTask(this, 1, filePath, this);
                        downloadTask.execute(url);
                    }
                }

            }else {
                // download
                for(int i= 0; i < arrAudio.length;i++){
                    if(arrAudio[i] == null){
                        continue;
                    }
                    // Before Android 6 the permission comes with installation, so the download
                    // starts directly.
                    String filePath = arrAudio[i];
                    String url = "http://dict.example/resources/longman/english/mp3/"+arrAudio[i];
                    downloadTask = new DownloadTask(this, 1, filePath, this);
                    downloadTask.execute(url);
                }
            }

        }else{
            // delete
            Intent intent = new Intent(this, ConfirmNotification2Activity.class);
            // Opens the confirmation screen with request code 456; its answer arrives in
            // onActivityResult, which calls deleteAudioFiles.
            intent.putExtra("TITLE", getResources().getString(R.string.notification));
            intent.putExtra("DESCRIPTION", getResources().getString(R.string.want_delete_file));
            intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
            intent.putExtra("TYPE", "");
            startActivityForResult(intent, 456);
        }
    }

    /**
     * Handles both permission flows on Android 6 and later: code 99 for storage before a download
     * and code 100 for recording. Only the first grant result is checked, which is storage for 99
     * and RECORD_AUDIO for 100.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(Build.VERSION.SDK_INT > 22 ) {
            switch (requestCode) {
                case 99: {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // The audio folder goes on external storage when its root exists,
                        // otherwise under the app's internal files directory; checkDownloadStatus
                        // and deleteAudioFiles look in the same two places.
                        if (Environment.getExternalStorageDirectory().exists()) {
                            File folderAudio = new File(Environment.getExternalStorageDirectory() + "/lm.dict");
                            if (!folderAudio.exists()) {
                                folderAudio.mkdir();
                            }
                        } else {
                            File folderAudio = new File(getFilesDir().getAbsolutePath() + "/lm.dict");
                            if (!folderAudio.exists()) {
                                folderAudio.mkdir();
                            }
                        }

                        // With the permission granted, the download is retried from the start.
                        downloadAudio();
                    } else {
                        Toast.makeText(this, "App does not download this file because you have denied permission access SD-CARD.", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 100: {
                    // A refusal puts the recorder controls back into their idle state, undoing
                    // what toggleRecordPlayback set before the request.
                    boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!granted) {
                        recordPlayIcon.setSelected(false);
                        recordTimeText.setSelected(false);
                        recordReplayIcon.setEnabled(true);
                        recordSaveText.setEnabled(true);
                        Toast.makeText(this, "App can not record because you have denied permission.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Recordings get their own folder, placed by the same rule as the audio
                    // folder.
                    if (Environment.getExternalStorageDirectory().exists()) {
                        File folderRecord = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
                        if (!folderRecord.exists()) {
                            folderRecord.mkdir();
                        }
                    } else {
                        File folderRecord = new File(getFilesDir().getAbsolutePath() + "/lm.dict.record");
                        if (!folderRecord.exists()) {
                            folderRecord.mkdir();
                        }
                    }
                    startRecording();
                    break;
                }
            }
        }
    }

    /**
     * Sets the download indicator from what is already on disk. Each needed file is looked for in
     * lm.dict on external storage first, then in the internal files directory. When both names are
     * set, both files must be in the same place: a.mp3 and b.mp3 both external, or both internal,
     * sets the indicator; one in each place leaves it cleared.
     */
    private void checkDownloadStatus(){
        if(!currentEntry.getSummary().equals("") && !currentEntry.getImage().equals("")){
            String summary = currentEntry.getSummary();
            String image = currentEntry.getImage();

            File fileSummary = new File(android.os.Environment.getExternalStorageDirectory()
                    +"/lm.dict/"+summary);
            File fileImage = new File(android.os.Environment.getExternalStorageDirectory()
                    +"/lm.dict/"+image);

            if((fileSummary.exists()) && (fileImage.exists())){
                saIcon.setSelected(true);
            }else{
                File fileSummary2 = new File(getFilesDir().
                        getAbsolutePath()+"/lm.dict/"+summary);
                File fileImage2 = new File(getFilesDir().getAbsolutePath()+"/lm.dict/"+image);

                if((fileSummary2.exists()) && (fileImage2.exists())){
                    saIcon.setSelected(true);
                }else{
                    saIcon.setSelected(false);
                }
            }
        }else if(!currentEntry.getSummary().equals("")){
            // With only one name set, that one file in either place is enough.
            String summary = currentEntry.getSummary();
            File fileSummary = new File(android.os.Environment.getExternalStorageDirectory()
                    +"/lm.dict/"+summary);

            if(fileSummary.exists()){
                saIcon.setSelected(true);
            }else{
                File fileSummary2 = new File(getFilesDir().getAbsolutePath()+"/lm.dict/"+summary);
                if(fileSummary2.exists()){
                    saIcon.setSelected(true);
                }else{
                    saIcon.setSelected(false);
                }
            }
        }else if(!currentEntry.getImage().equals("")) {
            String image = currentEntry.getImage();
            File fileImage = new File(android.os.Environment.getExternalStorageDirectory()
                    + "/lm.dict/" + image);

            if (fileImage.exists()) {
                saIcon.setSelected(true);
            } else {
                File fileImage2 = new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + image);
                if (fileImage2.exists()) {
                    saIcon.setSelected(true);
                } else {
                    saIcon.setSelected(false);
                }
            }
        }else{
            // No names at all means nothing is on disk to show.
            saIcon.setSelected(false);
        }
    }

    /*
    * Delete Audio Files
    */
    private void deleteAudioFiles(){
        // Removes the entry's audio files after confirmation, looking in the same two places as
        // checkDownloadStatus. Any delete that returns false exits early and leaves the indicator
        // set, so the button keeps offering deletion.
        if(PermissionUtils.hasStoragePermission(this)){
            if(!currentEntry.getSummary().equals("") && !currentEntry.getImage().equals("")){
                String summary = currentEntry.getSummary();
                String image = currentEntry.getImage();

                File fileSummary = new File(Environment.getExternalStorageDirectory()
                        +"/lm.dict/"+summary);
                File fileImage = new File(Environment.getExternalStorageDirectory()
                        +"/lm.dict/"+image);

                // With both names set, the external copies are deleted only when both exist there;
                // otherwise the internal pair is tried. Because && short-circuits, a failed first
                // delete skips the second.
                if((fileSummary.exists()) && (fileImage.exists())){
                    if(fileSummary.delete() && fileImage.delete()){

                    }else{
                        return;
                    }
                }else{
                    File fileSummary2 = new File(getFilesDir().
                            getAbsolutePath()+"/lm.dict/"+summary);
                    File fileImage2 = new File(getFilesDir().getAbsolutePath()+"/lm.dict/"+image);

                    if(fileSummary2.delete() && fileImage2.delete()){

                    }else{
                        return;
                    }
                }
            }else if(!currentEntry.getSummary().equals("")){
                String summary = currentEntry.getSummary();
                File fileSummary = new File(Environment.getExternalStorageDirectory()
                        +"/lm.dict/"+summary);

                // fall back to internal storage when the external file can't be deleted
                if(!fileSummary.delete()
                        && !new File(getFilesDir().getAbsolutePath()+"/lm.dict/"+summary).delete()){
                    return;
                }
            }else if(!currentEntry.getImage().equals("")) {
                String image = currentEntry.getImage();
                File fileImage = new File(Environment.getExternalStorageDirectory()
                        + "/lm.dict/" + image);

                if(!fileImage.delete()
                        && !new File(getFilesDir().getAbsolutePath() + "/lm.dict/" + image).delete()){
                    return;
                }
            }

            // Reached only when every attempted delete succeeded.
            saIcon.setSelected(false);
        }else{
            Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the icon's current selection to the presenter as 1 or 0, and the icon then takes
     * whatever the presenter returns, so the presenter decides the new state. A selected icon
     * sends 1, an unselected one 0.
     */
    private void toggleLike(){
        boolean is_like = likeIcon.isSelected();

        int like = 0;
        if(is_like == true){
            like = 1;
        }

        presenter.updateLikeState(currentEntry.getId(), like, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                likeIcon.setSelected(result);
            }

            @Override
            public void onError(Boolean value) {

            }
        });
    }

    /**
     * Shows or hides the recording panel and keeps the voice icon's selection in step with it.
     */
    private void toggleVoice(){
        boolean is_voice = voiceIcon.isSelected();

        if(is_voice == false){
            voiceIcon.setSelected(true);
            recordLayout.setVisibility(View.VISIBLE);
        }else{
            voiceIcon.setSelected(false);
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the status bar and top bar with the theme colour from preferences, or with black
     * under the night theme, which also darkens the backgrounds, whitens the toolbar icons and
     * swaps the indicator's background. The stored colour must be a string Color.parseColor
     * accepts, such as #025197, or parsing throws.
     */
    private void applyTheme(){
        String theme = AppPreferences.getTheme(this);
        String str_color = AppPreferences.getThemeColor(this);

        String theme_color = str_color;

        if(theme.equals("night")){
            scrollView.setBackgroundColor(Color.parseColor("#000000"));
            contentLayout.setBackgroundColor(Color.parseColor("#000000"));

            theme_color = "#000000";
            audioLayout.setBackgroundResource(R.drawable.border_top_audio_night);

            sizeIcon.setColorFilter(Color.parseColor("#ffffff"));
            copyIcon.setColorFilter(Color.parseColor("#ffffff"));
            likeIcon.setColorFilter(Color.parseColor("#ffffff"));
            addVocabularyIcon.setColorFilter(Color.parseColor("#ffffff"));
            menuLeftIcon.setColorFilter(Color.parseColor("#ffffff"));

            saIcon.setBackgroundResource(R.drawable.btn_download_indicator_night);
        }

        // Colouring the status bar needs Lollipop and the flag that lets the window draw system
        // bar backgrounds, with translucent status cleared.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(theme_color));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(theme_color));
    }

    private void setupAppBar(){

        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

        // Fixes the app bar at 100 dp converted to pixels by screen density: at density 2.0 that
        // is 200 px.
        int toolbar_height = (int)(100*getResources().getDisplayMetrics().density);
        appBar.getLayoutParams().height = toolbar_height;
        // Tracks whether the bar is fully collapsed. The total scroll range is read on the first
        // callback and cached; the offset runs from 0 when expanded down to minus that range, so
        // with a range of 150 an offset of -150 sums to zero and marks it collapsed.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isCollapsed = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                if (scrollRange + verticalOffset == 0) {
                    isCollapsed = true;
                }else if(isCollapsed){
                    isCollapsed = false;
                }
            }
        });
    }

    /**
     * Chooses the show or hide slide animation from the menu's current visibility, so each call
     * reverses the previous one.
     */
    private void toggleLeftMenu(){
        AnimationHelper animation = new AnimationHelper();
        if(wrapLeftLayout.getVisibility() == View.GONE){
            wrapLeftLayout.setVisibility(View.VISIBLE);
            animation.playAnimation(this, wrapLeftLayout, R.anim.slide_show_right);
        }else{
            wrapLeftLayout.setVisibility(View.GONE);
            animation.playAnimation(this, wrapLeftLayout, R.anim.slide_hide_left);
        }
    }

    /**
     * Opens a drop-down under the tapped view holding a text size slider. The slider value is the
     * WebView text zoom percentage, so 100 is normal size and the maximum of 200 doubles it.
     */
    private void showSizePopup(final View view){

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.popup_change_size_content, null);

        RelativeLayout wrapLayout = (RelativeLayout) alertLayout.findViewById(R.id.rlWrapSize);
        TextView arrowText = (TextView) alertLayout.findViewById(R.id.tvArrow);
        String theme_color = AppPreferences.getThemeColor(this);

        LinearLayout.LayoutParams params = null;

        // The arrow sits 54 dp from the left and is pulled over the popup's edge by a negative
        // bottom margin: 14 dp on Android 4.2 and older, 8 dp on later versions.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int)(54*getResources().getDisplayMetrics().density), 0, 0, -(int)(14*getResources().getDisplayMetrics().density));

        }else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int)(54*getResources().getDisplayMetrics().density), 0, 0, -(int)(8*getResources().getDisplayMetrics().density));

        }
        arrowText.setLayoutParams(params);

        // The popup body becomes a rounded rectangle filled and stroked in the theme colour, and
        // the arrow text takes the same colour.
        GradientDrawable border_drawable = new GradientDrawable();
        border_drawable.setShape(GradientDrawable.RECTANGLE);
        border_drawable.setStroke(1, Color.parseColor(theme_color));
        border_drawable.setCornerRadius(10);
        border_drawable.setColor(Color.parseColor(theme_color));
        wrapLayout.setBackgroundDrawable(border_drawable);
        arrowText.setTextColor(Color.parseColor(theme_color));

        if(theme_color.equals("#025197") || theme_color.equals("#03AE9E")){

        }else if(theme_color.equals("#B80E1D")){

        }else{

        }

        SeekBar mSeekBar = (SeekBar) alertLayout.findViewById(R.id.sbSize);
        mSeekBar.setMax(200);
        mSeekBar.setProgress(AppPreferences.getContentSize(this));

        // Each slider move applies the zoom to the content WebView at once and stores it, so
        // showEntry reapplies it on later entries.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(ThesaurusDetailActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        PopupWindow popUp = new PopupWindow(this);

        popUp.setContentView(alertLayout);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);
        // make it able to dismiss on back press
        popUp.setBackgroundDrawable(new BitmapDrawable());
        popUp.showAsDropDown(view);
    }

    /**
     * Plays the first pronunciation for bre, the file named by getSummary, or the second for ame,
     * the file named by getImage; any other value does nothing. Only the external lm.dict folder
     * is checked: a copy there is played when storage permission is granted, and without one the
     * file is streamed from the remote mp3 directory if a network is available. Problems set a
     * toast that is shown once after the switch.
     */
    private void playPronunciation(String str_type){

        try{
            Toast toast = null;
            switch(str_type){
                // phát âm giọng anh - A
                case "bre":

                    if(currentEntry.getSummary().length() > 0){
                        String summary = currentEntry.getSummary();
                        currentEntry.getImage();

                        File fileSummary = new File(Environment.getExternalStorageDirectory()
                                +"/lm.dict/"+summary);

                        if(fileSummary.exists()){
                            if(PermissionUtils.hasStoragePermission(this)) {
                                // The speaker icon swaps its picture for the wave animation, sized
                                // 22 by 22 dp while playing.
                                speakerIcon.setImageBitmap(null);
                                speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                                final AnimationDrawable animation = (AnimationDrawable) speakerIcon.getBackground();
                                RelativeLayout.LayoutParams wave_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(22*getResources().getDisplayMetrics().density));
                                wave_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                speakerIcon.setLayoutParams(wave_lp);

                                String filePath = fileSummary.getAbsolutePath();
                                // The playback task reports three stages: onPrepare swaps the icon
                                // for a spinner, onFinish brings the icon back and starts the
                                // wave, and onCompletion stops the wave and restores the static
                                // icon at 22 by 20 dp.
                                AudioPlayTask mTask = new AudioPlayTask(this, filePath, "", new AudioPlayTask.PlaybackListener() {
                                    @Override
                                    public void onCompletion() {
                                        animation.stop();

                                        speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        RelativeLayout.LayoutParams normal_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(20*getResources().getDisplayMetrics().density));
                                        normal_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        speakerIcon.setLayoutParams(normal_lp);
                                    }

                                    @Override
                                    public void onPrepare() {
                                        speakerIcon.setVisibility(View.GONE);
                                        phatAmProgressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFinish() {
                                        speakerIcon.setVisibility(View.VISIBLE);
                                        phatAmProgressBar.setVisibility(View.GONE);
                                        animation.start();
                                    }
                                });

                                mTask.execute();
                            }else{
                                toast = Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT);
                            }
                        }else{
                            if (NetworkUtils.isNetworkAvailable(this)) {
                                speakerIcon.setImageBitmap(null);
                                speakerIcon.setBackgroundResource(R.drawable.wave_animation);
                                final AnimationDrawable animation = (AnimationDrawable) speakerIcon.getBackground();
                                RelativeLayout.LayoutParams wave_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(22*getResources().getDisplayMetrics().density));
                                wave_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                speakerIcon.setLayoutParams(wave_lp);

                                // Without a local copy the same remote mp3 path used for downloads
                                // is streamed.
                                String filePath = "http://dict.example/resources/longman/english/mp3/" + currentEntry.getSummary();
                                AudioPlayTask mTask = new AudioPlayTask(this, filePath, "", new AudioPlayTask.PlaybackListener() {
                                    @Override
                                    public void onCompletion() {
                                        animation.stop();

                                        speakerIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.bre_icon));
                                        RelativeLayout.LayoutParams normal_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(20*getResources().getDisplayMetrics().density));
                                        normal_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        speakerIcon.setLayoutParams(normal_lp);
                                    }

                                    @Override
                                    public void onPrepare() {
                                        speakerIcon.setVisibility(View.GONE);
                                        phatAmProgressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFinish() {
                                        speakerIcon.setVisibility(View.VISIBLE);
                                        phatAmProgressBar.setVisibility(View.GONE);
                                        animation.start();
                                    }
                                });

                                mTask.execute();
                            } else {
                                toast = Toast.makeText(this, getResources().getString(R.string.no_network),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }else{
                        toast = Toast.makeText(this, "Empty", Toast.LENGTH_SHORT);
                    }

                    break;

                // phát âm giọng anh - M
                case "ame":

                    // The ame case mirrors bre with the second speaker icon, its own spinner and
                    // the ame icon restored on completion.
                    if(currentEntry.getImage().length() > 0){

                        String image = currentEntry.getImage();

                        File fileImage = new File(Environment.getExternalStorageDirectory()
                                +"/lm.dict/"+image);

                        if(fileImage.exists()){
                            if(PermissionUtils.hasStoragePermission(this)) {

                                speaker2Icon.setImageBitmap(null);
                                speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                                final AnimationDrawable animation = (AnimationDrawable) speaker2Icon.getBackground();
                                RelativeLayout.LayoutParams wave_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(22*getResources().getDisplayMetrics().density));
                                wave_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                speaker2Icon.setLayoutParams(wave_lp);

                                String filePath = fileImage.getAbsolutePath();
                                AudioPlayTask mTask = new AudioPlayTask(this, filePath, "", new AudioPlayTask.PlaybackListener() {
                                    @Override
                                    public void onCompletion() {
                                        animation.stop();

                                        speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                        RelativeLayout.LayoutParams normal_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(20*getResources().getDisplayMetrics().density));
                                        normal_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        speaker2Icon.setLayoutParams(normal_lp);
                                    }

                                    @Override
                                    public void onPrepare() {
                                        speaker2Icon.setVisibility(View.GONE);
                                        phatAm2ProgressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFinish() {
                                        speaker2Icon.setVisibility(View.VISIBLE);
                                        phatAm2ProgressBar.setVisibility(View.GONE);
                                        animation.start();
                                    }
                                });
                                mTask.execute();
                            }else{
                                toast = Toast.makeText(this, "No file permissions", Toast.LENGTH_SHORT);
                            }
                        }else{
                            if (NetworkUtils.isNetworkAvailable(this)) {
                                speaker2Icon.setImageBitmap(null);
                                speaker2Icon.setBackgroundResource(R.drawable.wave_animation);
                                final AnimationDrawable animation = (AnimationDrawable) speaker2Icon.getBackground();
                                RelativeLayout.LayoutParams wave_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(22*getResources().getDisplayMetrics().density));
                                wave_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                speaker2Icon.setLayoutParams(wave_lp);

                                String filePath = "http://dict.example/resources/longman/english/mp3/" + currentEntry.getImage();
                                AudioPlayTask mTask = new AudioPlayTask(this, filePath, "", new AudioPlayTask.PlaybackListener() {
                                    @Override
                                    public void onCompletion() {
                                        animation.stop();

                                        speaker2Icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ame_icon));
                                        RelativeLayout.LayoutParams normal_lp = new RelativeLayout.LayoutParams((int)(22*getResources().getDisplayMetrics().density),(int)(20*getResources().getDisplayMetrics().density));
                                        normal_lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                                        speaker2Icon.setLayoutParams(normal_lp);
                                    }

                                    @Override
                                    public void onPrepare() {
                                        speaker2Icon.setVisibility(View.GONE);
                                        phatAm2ProgressBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFinish() {
                                        speaker2Icon.setVisibility(View.VISIBLE);
                                        phatAm2ProgressBar.setVisibility(View.GONE);
                                        animation.start();
                                    }
                                });
                                mTask.execute();
                            } else {
                                toast = Toast.makeText(this, getResources().getString(R.string.no_network),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }else{
                        toast = Toast.makeText(this, "Empty", Toast.LENGTH_SHORT);
                    }

                    break;
            }

            if(toast !=null){
                toast.show();
            }
        }catch(Exception e){
            // Any exception while setting up playback is printed and the tap has no further
            // effect.
            e.printStackTrace();
        }
    }

    /**
     * Inflates the new-group form into a centred, focusable popup. Its views are kept in fields
     * and their taps go to onClick, where Save calls createGroup and Cancel dismisses groupPopup;
     * each call replaces those fields with a new form.
     */
    private void showAddGroupDialog(){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.activity_my_vocabulary_add_group, null);

        titleText = (TextView) alertLayout.findViewById(R.id.tvTitle);
        createIconLayout = (RelativeLayout) alertLayout.findViewById(R.id.rlCreateIcon);
        createIcon = (ImageView) alertLayout.findViewById(R.id.ivCreateIcon);
        createCancelText = (TextView) alertLayout.findViewById(R.id.tvCreateCancel);
        createOkText = (TextView) alertLayout.findViewById(R.id.tvCreateOk);
        groupNameEdit = (EditText) alertLayout.findViewById(R.id.edAddGroupVocabulary);

        createOkText.setText("Save");
        titleText.setText("New Group");

        createOkText.setOnClickListener(this);
        createCancelText.setOnClickListener(this);
        createIconLayout.setOnClickListener(this);

        groupPopup = new PopupWindow(this);
        groupPopup.setContentView(alertLayout);
        groupPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        groupPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        groupPopup.setOutsideTouchable(true);
        groupPopup.setFocusable(true);
        // make it able to dismiss on back press
        groupPopup.setBackgroundDrawable(new BitmapDrawable());
        groupPopup.showAtLocation(alertLayout, Gravity.CENTER, 0,0);
    }

    /**
     * Stores a new group named from the text box, then dismisses the popup and reloads the list so
     * the group shows up. An empty name gets a toast and nothing is stored.
     */
    private void createGroup(){
        String str_group = groupNameEdit.getText().toString();

        if(!str_group.equals("")){
            if(str_group.length() > 0){

                Topic2 group = new Topic2();
                group.setName(str_group);
                // A new group starts with description 0, image value STATUS_FAIL and an empty
                // code.
                group.setDescription("0");
                group.setImageUrl(AppConfig.STATUS_FAIL);
                group.setCode("");

                wordRepository.addGroup(group, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        groupPopup.dismiss();
                        loadGroups();
                    }

                    @Override
                    public void onError(Boolean value) {

                    }
                });
            }
        }else{
            Toast.makeText(ThesaurusDetailActivity.this,
                    "Group name is required", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the record button and applies the result: while recording, the time text is
     * highlighted and replay and save are disabled; stopping enables them again. The button is
     * selected before toggleRecording runs, so when a permission request is needed the controls
     * already show recording, and case 100 in onRequestPermissionsResult either starts recording
     * or resets them.
     */
    private void toggleRecordPlayback() {
        boolean isSelected = !recordPlayIcon.isSelected();
        recordPlayIcon.setSelected(isSelected);
        toggleRecording(isSelected);
        recordTimeText.setSelected(isSelected);
        recordReplayIcon.setEnabled(!isSelected);
        recordSaveText.setEnabled(!isSelected);
    }

    /**
     * Starting needs RECORD_AUDIO on Android 6 and later, plus storage write when that is not held
     * yet. A missing permission triggers a request with code 100 and returns, and
     * onRequestPermissionsResult continues from there; older versions go straight to
     * startRecording.
     */
    private void toggleRecording(boolean shouldRecord) {
        if (shouldRecord) {
            if (PermissionUtils.hasStoragePermission(this)) {
                if(android.os.Build.VERSION.SDK_INT > 22 ) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ) {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.RECORD_AUDIO,
                        }, 100);
                        return;
                    }
                }
            }else{
                if(android.os.Build.VERSION.SDK_INT > 22 ) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                            ThesaurusDetailActivity.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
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
     * Resets the counter and replay state, asks RecordingUtils for a new file whose path and
     * filename come back under the keys path and filename, and builds an unsaved RecordItem for
     * it.
     */
    public void startRecording() {
        recordReplayText.setVisibility(View.GONE);
        recordTime = 0;
        recordTimeText.setText(RecordingUtils.formatElapsed(recordTime));
        recordReplayIcon.setSelected(false);

        HashMap<String, String> infoRecord = RecordingUtils.createRecordFile(this);
        recordPath = infoRecord.get("path");

        currentRecord = new RecordItem (0, infoRecord.get("filename"),
                infoRecord.get("path"),"", 0, getCurrentTimestamp());

        // MediaRecorder needs this order: source, then output format, then output file and
        // encoder, then prepare before start. The timer starts only after recording has begun.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try {
            recorder.prepare();
            recorder.start();
            startRecordTimer();
        } catch (IOException e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    /**
     * Passes the record to fillRecordId and keeps the returned item, then stops and releases the
     * recorder. stop throws a RuntimeException when no usable audio was captured; the recorder is
     * released and set to null in that case too.
     */
    private void stopRecording() {
        try {
            if (recorder != null && currentRecord !=null) {
                currentRecord = vocabularyStore.fillRecordId(currentRecord);
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Counts recording seconds by reposting itself every 1000 ms while the record button stays
     * selected; deselecting the button ends the chain on the next tick. After 65 ticks recordTime
     * is 65 and the text shows that time formatted by RecordingUtils.
     */
    private void startRecordTimer() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordPlayIcon.isSelected()) {

                    ++recordTime;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordTime));
                    startRecordTimer();
                }
            }
        }, 1000);
    }

    private void togglePlayback(boolean isPlaying) {
        if (isPlaying) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }

    /**
     * Plays the latest recording from recordPath and starts a countdown from its recorded length;
     * an IOException is ignored and no countdown starts.
     */
    private void startPlayback() {
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            player.prepare();
            player.start();
            // The countdown begins at the recorded length in seconds.
            playTime = recordTime;
            startPlayTimer();
        } catch (IOException e) {}
    }

    private void pausePlayback() { if (player != null) player.pause(); }

    /**
     * Frees the player if there is one and clears the replay button, which also ends
     * startPlayTimer on its next tick.
     */
    private void releasePlayer() {
        if (player != null) { player.release(); }
        player = null;
        recordReplayIcon.setSelected(false);
    }

    /**
     * Counts down once a second while the replay button is selected. From playTime 3 the text
     * shows 2, 1 and 0 on the first three ticks; on the fourth, with playTime at 0, the text is
     * hidden and the player released.
     */
    private void startPlayTimer() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordReplayIcon.isSelected()) {
                    if (playTime > 0) {
                        recordReplayText.setVisibility(View.VISIBLE);
                        playTime = playTime - 1;
                        recordReplayText.setText(RecordingUtils.formatElapsed(playTime));
                        startPlayTimer();
                    } else {
                        recordReplayText.setVisibility(View.GONE);
                        recordReplayIcon.setSelected(false);
                        releasePlayer();
                    }
                }
            }
        }, 1000);
    }

    /**
     * Single dispatcher, by view id, for every view this activity listens to, including the
     * add-vocabulary panel and the new-group popup.
     */
    @Override
    public void onClick(View view){
        int id = view.getId();
        if(id == R.id.ivClose){
            finish();
        }else if(id == R.id.rlVoice){
            toggleVoice();
        }else if(id == R.id.rlLike){
            toggleLike();
        }else if(id == R.id.rlPrev){
            // Moving to another entry always starts from its first item; the unclickable end
            // buttons set by showEntry keep entryIndex inside the list.
            entryIndex--;
            selectedItemIndex = 0;
            showEntry();
        }else if(id == R.id.rlNext){
            entryIndex++;
            selectedItemIndex = 0;
            showEntry();
        }else if(id == R.id.ivRecordPlay){
            toggleRecordPlayback();
        }else if(id == R.id.ivRecordReplay){
            // The replay button's new selection decides whether playback starts or pauses.
            boolean isSelected = !recordReplayIcon.isSelected();
            recordReplayIcon.setSelected(isSelected);
            togglePlayback(isSelected);
        }else if(id == R.id.tvRecordSave){
            // Asks for a name for the recording; cancelling hides the panel, resets the counter
            // and drops the unsaved record.
            saveRecordDialog = new InputDialog(this, "Save Record?","", true, true, new InputDialog.InputCallback() {
                @Override
                public void onCancel() {
                    recordLayout.setVisibility(View.GONE);
                    voiceIcon.setSelected(false);
                    recordTime = 0;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordTime));

                    recordReplayIcon.setSelected(false);
                    currentRecord = null;
                }

                @Override
                public void onConfirm(String inputText) {
                    // An empty name keeps the dialog open with a prompt; a missing recording path
                    // closes it with a message.
                    if(inputText.length() > 0) {
                        if (recordPath == null) {
                            Toast.makeText(ThesaurusDetailActivity.this, "No recording to save", Toast.LENGTH_SHORT).show();
                            saveRecordDialog.dismiss();
                            return;
                        }
                        // save record
                        HashMap<String, String> infoRecord = RecordingUtils.saveRecording(ThesaurusDetailActivity.this, new File(recordPath), inputText);

                        Toast.makeText(ThesaurusDetailActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();

                        releasePlayer();
                        recordTime = 0;
                        recordTimeText.setText(RecordingUtils.formatElapsed(recordTime));

                        saveRecordDialog.dismiss();

                        // The map returned by saveRecording supplies the stored filename and path,
                        // which replace the record's values before it is inserted with status 1.
                        if(currentRecord != null){
                            currentRecord.setName(infoRecord.get("filename"));
                            currentRecord.setStatus(1);
                            currentRecord.setPath(infoRecord.get("path"));

                            vocabularyStore.insertRecord(currentRecord);
                        }

                    } else {
                        Toast.makeText(ThesaurusDetailActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // After a successful save the panel closes and the session state returns to
                    // idle.
                    recordLayout.setVisibility(View.GONE);
                    recordReplayIcon.setSelected(false);
                    voiceIcon.setSelected(false);

                    recordTime = 0;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordTime));

                    currentRecord = null;
                }
            });
            saveRecordDialog.show();
        }else if(id == R.id.rlRecord){
            // Tapping the panel itself closes it and discards the session: the recorder is
            // released without stop, the player freed, and deleteRecordFiles is called with 0 when
            // a record was started. The timer text here uses formatDuration rather than
            // formatElapsed.
            recordLayout.setVisibility(View.GONE);
            voiceIcon.setSelected(false);
            recordPlayIcon.setSelected(false);

            releasePlayer();
            recordTime = 0;
            recordTimeText.setText(RecordingUtils.formatDuration(recordTime));

            if(recorder!=null){
                recorder.release();
                recorder = null;
            }

            if(currentRecord != null){
                vocabularyStore.deleteRecordFiles(0);
            }

            if(player != null){
                player.release();
                player = null;
            }
        }else if(id == R.id.ivMore){

        }else if(id == R.id.rlCopy){
            // Copies the entry's title as plain text to the clipboard.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", currentEntry.getTitle());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        }else if(id == R.id.rlSize){
            showSizePopup(view);
        }else if(id == R.id.rlMenuLeft){
            toggleLeftMenu();
        }else if(id == R.id.rlWrapLeft){
            // Tapping the menu's wrapper hides it immediately, without the slide used by
            // toggleLeftMenu.
            if(wrapLeftLayout.getVisibility() == View.VISIBLE){
                wrapLeftLayout.setVisibility(View.GONE);
            }
        }else if(id == R.id.rlWrapLeft2){

        }else if(id == R.id.rlSpeaker){
            // Phát âm Anh - A
            playPronunciation("bre");
        }else if(id == R.id.rlSpeaker2){
            // Phát âm AMerica - M
            playPronunciation("ame");
        }else if(id == R.id.rlSa){
            // download audio
            downloadAudio();
        }else if(id == R.id.rlAddVocabulary){
            showAddVocabulary();
        }else if(id == R.id.ivIClose){
            // Closes the add-vocabulary panel; reopening it reloads the groups.
            if(addVocabularyView.getVisibility() == View.VISIBLE){
                addVocabularyView.setVisibility(View.GONE);
            }
        }else if(id == R.id.rlWrapAddCircle){
            showAddGroupDialog();
        }else if(id == R.id.tvCreateOk){
            createGroup();
        }else if(id == R.id.tvCreateCancel){
            groupPopup.dismiss();
        }else if(id == R.id.rlCreateIcon){

        }else if(id == R.id.ivIAdd){
            showAddGroupDialog();
        }
    }

    /**
     * Releases the recorder and player whenever the screen stops, so neither holds the microphone
     * or audio resources while the activity is not visible; a recording in progress is released
     * without stop.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if(recorder!=null){
            recorder.release();
            recorder = null;
        }
        if(player != null){
            player.release();
            player = null;
        }
    }

    /**
     * Back only runs the default behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
