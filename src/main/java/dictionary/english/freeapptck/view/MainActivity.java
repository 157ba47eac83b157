/*
 * Runs the main screen of a dictionary app: a search box with a result list, a word-of-the-day web
 * page, a grid of guide categories, a recent-words dropdown and voice input. onCreate inflates the
 * layout and the reusable search-type popup, binds the views, restores choices from
 * AppPreferences, then creates the presenters and data sources before it loads the home panels,
 * the top words, the recent words and the version check. Each edit of the search box goes to
 * afterTextChanged, which sends the query to one of four presenters according to the stored search
 * type. The show methods rebuild the shared recyclerList with a matching adapter. Every click goes
 * through one onClick that switches on the view id, and most UI choices (search type, match mode,
 * home tab, language, redirect package) live in AppPreferences rather than in fields.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CollocationAdapter;
import app.ui.adapter.CultureAdapter;
import app.ui.adapter.HomeCategoryAdapter;
import app.ui.adapter.RecentWordAdapter;
import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.WordAdapter;
import app.ui.adapter.WordListAdapter;
import app.data.CollocationListRepository;
import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.WordRepository2;
import app.data.model.Chapter;
import app.data.model.Topic;
import app.data.model.Word;
import app.data.model.WordDetail;
import app.data.model.WordListItem;
import app.data.model.WordSummary;
import app.presenter.HistoryPresenter;
import app.presenter.SearchPresenter;
import app.presenter.TopWordsPresenter;
import app.presenter.TopicPresenter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.menu.MenuLeftDrawerFragment;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.AppUtils;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as listener for search text, clicks, speech recognition and four kinds of result, all of
 * which share recyclerList, resultLayout and notificationText. Whichever show method ran last owns
 * the adapter on recyclerList.
 */
public class MainActivity extends BaseActivity implements WordResultsListener, View.OnClickListener, TextWatcher, CollocationsListener, CultureResultListener, ThesaurusResultsListener, RecognitionListener {
    DrawerLayout drawerLayout = null;
    ArrayList<Word> searchResults = new ArrayList<>();
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable, so only a second
     * press inside that window leaves the activity.
     */
    boolean backPressedOnce = false;
    /**
     * Either "english-longman" or another stored code such as "thai-english". It is read from
     * AppPreferences in onCreate and replaced by setLanguage.
     */
    String languageCode = "";
    String extraString = "";
    /**
     * Refreshed from AppPreferences on every non-empty edit of the search box, so a change made in
     * either popup applies to the next keystroke.
     */
    String searchType = "";
    /**
     * Static, so it is shared by all instances. onDestroy sets it to true and nothing in this
     * class sets it back.
     */
    public static boolean isDestroyed = false;
    HistoryPresenter historyPresenter = null;
    CollocationListRepository collocationRepository = null;
    CollocationAdapter collocationAdapter = null;
    ArrayList<WordDetail> collocationResults = new ArrayList<>();
    TopicPresenter topicPresenter = null;
    CultureAdapter cultureAdapter = null;
    ArrayList<WordListItem> cultureResults = new ArrayList<>();
    TopWordsPresenter topWordsPresenter = null;
    WordListAdapter wordListAdapter = null;
    ArrayList<Chapter> thesaurusResults = new ArrayList<>();
    HomeCategoryAdapter homeCategoryAdapter = null;
    ArrayList<WordSummary> homeCategories = new ArrayList<WordSummary>();
    /**
     * The date of the shown word of the day, in yyyy-MM-dd form. changeHomeDate writes it and
     * loadHomeContent sends it to loadWordOfTheDay.
     */
    String currentDate = "";
    /**
     * The shift in days from today of the shown home date: 0 is today and -3 is three days back.
     * changeHomeDate adds its argument to it.
     */
    int dayOffset = 0;
    RecentWordAdapter recentAdapter = null;
    /**
     * The same list object backs recentAdapter once loaded. showWordResults inserts at index 0 and
     * then notifies that adapter, so both always see the same contents.
     */
    ArrayList<Word> recentWords = new ArrayList<>();
    /**
     * Null while the search box is empty and the last typed text otherwise. The search box click
     * handler shows the recent dropdown only while it is null.
     */
    String searchText = null;
    RelativeLayout typeThesaurusLayout;
    ImageView typeDictionaryIcon, typeCollocationsIcon, typeCultureIcon, typeThesaurusIcon;
    WebView voiceWebView;
    SpeechRecognizer speechRecognizer;

    /**
     * Static access to the private repository, so the nested WebViewClient and callbacks can reach
     * it through MainActivity.this.
     */
    public static WordRepository2 getWordRepository(MainActivity activity) {
        return activity.wordRepository;
    }

    /**
     * Static access to the private dictionarySource, which onCreate creates.
     */
    public static DictionaryDataSource getDictionarySource(MainActivity activity) {
        return activity.dictionarySource;
    }

    /**
     * speechRecognizer must already exist; toggleVoiceSearch creates it just before calling here.
     * The intent asks for free-form speech and up to 5 candidates, but onResults uses only the
     * first.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "dictionary.english.freeapptck");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        speechRecognizer.startListening(intent);
    }

    /**
     * Runtime permission checks apply from API 23 up, hence the test against LOLLIPOP_MR1 (22).
     * The request is asynchronous, and toggleVoiceSearch goes straight on to start listening
     * without waiting for the answer.
     */
    private void requestRecordAudioPermission() {
        //check API version, do nothing if API version < 23!
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO")
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 50);
            }
        }
    }


    /**
     * Maps the stored home type to one visible panel: "wordday" shows the web home, "guide" shows
     * the category grid, and any other value, including the "topword" that switchHomeTab stores,
     * shows the result list. Called from setupHome and whenever the search box is cleared.
     */
    private void updateHomeTabs() {
        String tab = AppPreferences.getHomeType(this);

        if (tab.equals("wordday")) {
            homeLayout.setVisibility(View.VISIBLE);
            typeWordDayIcon.setSelected(true);
            resultLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
            typeGuideIcon.setSelected(false);
        } else if (tab.equals("guide")) {
            typeGuideIcon.setSelected(true);
            guideLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            typeWordDayIcon.setSelected(false);
        } else {
            resultLayout.setVisibility(View.VISIBLE);
            guideLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            typeWordDayIcon.setSelected(false);
            typeGuideIcon.setSelected(false);
        }
    }

    /**
     * Stores the language, relabels the switch text, flips changeLangLayout (it hides the chooser
     * if it was open, since the chooser's own entries call here) and reloads the list for the new
     * code.
     */
    private void setLanguage(String lang) {
        languageCode = lang;
        AppPreferences.setLang(this, languageCode);
        if (languageCode.equals("english-longman")) {
            switchLangText.setText(this.getResources().getString(R.string.dict_1));
        } else {
            switchLangText.setText(this.getResources().getString(R.string.dict_2));
        }
        // toggle flips visibility rather than setting it. A call made while the chooser is hidden
        // would therefore open it.
        toggleChangeLangLayout();
        loadWordList();
    }


    RelativeLayout voiceLayout;

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;
    RelativeLayout searchWrapLayout;
    RelativeLayout searchBoxLayout;
    RelativeLayout switchLangLayout;
    RelativeLayout changeLangLayout;
    RelativeLayout resultLayout;
    RelativeLayout homeLayout;
    RelativeLayout typeWordDayLayout;
    RelativeLayout typeGuideLayout;
    RelativeLayout guideLayout;
    RelativeLayout recentBoxLayout;
    WebView homeWebView;

    RelativeLayout typeStartLayout;
    RelativeLayout typeContainLayout;
    TextView typeStartText;
    TextView typeContainText;
    TextView typeWordDayText;

    TextView titleWordText;
    TextView typeSearchText;
    TextView dateHomeText;
    EditText searchInput;
    ImageView menuIcon;
    ImageView closeSearchIcon;
    ImageView settingIcon;
    ImageView typeStartIcon;
    ImageView typeContainIcon;
    ImageView typeWordDayIcon;
    ImageView typeGuideIcon;
    ImageView prevHomeIcon;
    ImageView nextHomeIcon;
    public TextView notificationText;
    TextView dictionaryOption;
    TextView collocationsOption;
    TextView cultureOption;
    TextView thesaurusOption;
    ProgressBar progressBar;
    ProgressBar homeProgressBar;
    public RecyclerView recyclerList;
    public RecyclerView guideRecycler;
    public RecyclerView recentRecycler;

    TextView englishSpanishText;
    TextView spanishEnglishText;
    TextView titleSText;
    TextView switchLangText;
    ImageView filterIcon;
    Toolbar toolbar;
    ImageView voiceIcon;

    /**
     * Returns a grid of 2 or 1 columns and null for any other count. In the 2-column case each
     * item spans 1 column, so two cards sit side by side.
     */
    private GridLayoutManager createGridLayoutManager(int columns) {
        if (columns == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            return layoutManager;
        }

        if (columns == 1) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
            return layoutManager;
        }

        return null;
    }

    /**
     * Builds the guide panel from two fixed WordSummary entries in a 2-column grid. homeCategories
     * is appended to, so it holds the entries of every call, and setupHome runs this once per
     * onCreate.
     */
    private void setupCategories() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        GridLayoutManager gridLayoutManager = createGridLayoutManager(2);

        guideRecycler.setLayoutManager(gridLayoutManager);

        WordSummary word0 = new WordSummary(1, "Vocabulary", "a12.png", "Learn and study the most frequently used 1000 English vocabulary verbs used in speaking.", "Browse Articles (6)");
        homeCategories.add(word0);

        WordSummary word1 = new WordSummary(2, "English Grammar", "a5.png", "These pages are a complete English grammar guide filled with the rules of English usage.", "Browse Articles (7)");
        homeCategories.add(word1);


        homeCategoryAdapter = new HomeCategoryAdapter(this, homeCategories);
        RecyclerViewHelper.prepare(guideRecycler);

        guideRecycler.setAdapter(homeCategoryAdapter);

    }


    RelativeLayout typeCollocationsLayout;
    RelativeLayout typeCultureLayout;
    RelativeLayout typeDictionaryLayout;
    View typePopupView;

    /**
     * typePopupView must be inflated first, because the four search-type boxes are found inside it
     * and not in the activity layout. onCreate does that just before calling here. Almost every
     * control registers this activity as its click listener, so the ids here must match the
     * branches in onClick.
     */
    private void bindViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        searchInput = (EditText) findViewById(R.id.etValueSearch);
        searchBoxLayout = (RelativeLayout) findViewById(R.id.rlBoxSearch);
        // Starts with the keyboard closed, even though the search box is the first control found.
        AppUtils.hideKeyboard(this, searchInput);

        notificationText = (TextView) findViewById(R.id.tvNotification);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        closeSearchIcon = (ImageView) findViewById(R.id.ivCloseEditSearch);
        switchLangLayout = (RelativeLayout) findViewById(R.id.rlSwitchLang);
        changeLangLayout = (RelativeLayout) findViewById(R.id.rlThayDoiNN);
        englishSpanishText = (TextView) findViewById(R.id.tvEnglishSpanish);
        spanishEnglishText = (TextView) findViewById(R.id.tvSpanishEnglish);

        titleSText = (TextView) findViewById(R.id.tvTitleS);
        switchLangText = (TextView) findViewById(R.id.tvSwitchLang);
        resultLayout = (RelativeLayout) findViewById(R.id.rlResult);
        settingIcon = (ImageView) findViewById(R.id.ivSetting);
        typeStartLayout = (RelativeLayout) findViewById(R.id.rlBoxTypeType1);
        typeContainLayout = (RelativeLayout) findViewById(R.id.rlBoxTypeType2);
        typeStartText = (TextView) findViewById(R.id.tvBoxType1);
        typeContainText = (TextView) findViewById(R.id.tvBoxType2);
        titleWordText = (TextView) findViewById(R.id.tvTitleWord);
        searchWrapLayout = (RelativeLayout) findViewById(R.id.rlWrapSearch);

        homeLayout = (RelativeLayout) findViewById(R.id.rlHome);
        homeWebView = (WebView) findViewById(R.id.webviewHome);
        homeProgressBar = (ProgressBar) findViewById(R.id.progressBarHome);
        typeWordDayLayout = (RelativeLayout) findViewById(R.id.rlBoxTypeType3);

        typeStartIcon = (ImageView) findViewById(R.id.ivBoxType1);
        typeContainIcon = (ImageView) findViewById(R.id.ivBoxType2);
        typeWordDayIcon = (ImageView) findViewById(R.id.ivBoxType3);
        typeWordDayText = (TextView) findViewById(R.id.tvBoxType3);

        typeSearchText = (TextView) findViewById(R.id.tvTypeSearch);

        typeGuideLayout = (RelativeLayout) findViewById(R.id.rlBoxTypeType4);
        typeGuideIcon = (ImageView) findViewById(R.id.ivBoxType4);
        guideLayout = (RelativeLayout) findViewById(R.id.rlGuide);
        guideRecycler = (RecyclerView) findViewById(R.id.recyclerGuide);

        dateHomeText = (TextView) findViewById(R.id.tvDateHome);
        prevHomeIcon = (ImageView) findViewById(R.id.ivPrevHome);
        nextHomeIcon = (ImageView) findViewById(R.id.ivNextHome);
        menuIcon = (ImageView) findViewById(R.id.ivMenu);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        filterIcon = (ImageView) findViewById(R.id.ivFilter);
        voiceIcon = (ImageView) findViewById(R.id.ivVoice);
        recentBoxLayout = (RelativeLayout) findViewById(R.id.rlBoxRecent);
        recentRecycler = (RecyclerView) findViewById(R.id.recyclerListRecent);

        //search
        typeDictionaryLayout = (RelativeLayout) typePopupView.findViewById(R.id.rlBoxTypeDictionary);
        typeCollocationsLayout = (RelativeLayout) typePopupView.findViewById(R.id.rlBoxTypeCollocations);
        typeCultureLayout = (RelativeLayout) typePopupView.findViewById(R.id.rlBoxTypeCulture);
        typeThesaurusLayout = (RelativeLayout) typePopupView.findViewById(R.id.rlBoxTypeThesaurus);

        typeDictionaryIcon = (ImageView) typePopupView.findViewById(R.id.ivBoxTypeDictionary);
        typeCollocationsIcon = (ImageView) typePopupView.findViewById(R.id.ivBoxTypeCollocations);
        typeCultureIcon = (ImageView) typePopupView.findViewById(R.id.ivBoxTypeCulture);
        typeThesaurusIcon = (ImageView) typePopupView.findViewById(R.id.ivBoxTypeThesaurus);

        //click search
        typeDictionaryLayout.setOnClickListener(this);
        typeCollocationsLayout.setOnClickListener(this);
        typeCultureLayout.setOnClickListener(this);
        typeThesaurusLayout.setOnClickListener(this);

        //voice
        voiceLayout = (RelativeLayout) findViewById(R.id.rlVoice);
        voiceWebView = (WebView) findViewById(R.id.webviewVoice);
        voiceLayout.setOnClickListener(this);


        // Every edit of the search box runs afterTextChanged, which starts a search or restores
        // the home view.
        searchInput.addTextChangedListener(this);
        menuIcon.setOnClickListener(this);
        closeSearchIcon.setOnClickListener(this);
        switchLangLayout.setOnClickListener(this);
        changeLangLayout.setOnClickListener(this);
        englishSpanishText.setOnClickListener(this);
        spanishEnglishText.setOnClickListener(this);
        titleSText.setOnClickListener(this);

        settingIcon.setOnClickListener(this);
        typeStartLayout.setOnClickListener(this);
        typeContainLayout.setOnClickListener(this);
        typeWordDayLayout.setOnClickListener(this);
        typeSearchText.setOnClickListener(this);
        typeGuideLayout.setOnClickListener(this);
        prevHomeIcon.setOnClickListener(this);
        nextHomeIcon.setOnClickListener(this);

        filterIcon.setOnClickListener(this);

        voiceIcon.setOnClickListener(this);
    }

    /**
     * Preloads a bundled page into the voice overlay once in onCreate. toggleVoiceSearch only
     * shows or hides that overlay.
     */
    private void loadVoicePage() {
        voiceWebView.loadUrl("file:///android_asset/html/voice.html");
        voiceWebView.setVerticalScrollBarEnabled(false);
        voiceWebView.setHorizontalScrollBarEnabled(false);
    }


    /**
     * Loads up to 20 recent words for the stored language. recentWords is replaced when they
     * arrive, and showWordResults later adds to the same list.
     */
    private void setupRecentWords() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recentRecycler.setLayoutManager(layoutManager);

        // Uses the language stored in AppPreferences, not the languageCode field; the two match
        // after onCreate. The 20 caps how many recent words come back.
        this.dictionarySource.loadRecentWords(AppPreferences.getLang(this), 20, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onError(ArrayList<Word> reason) {

            }

            @Override
            public void onSuccess(ArrayList<Word> rWords) {
                // The field is replaced rather than filled, so later inserts from showWordResults
                // go into this new list, which is also the one behind recentAdapter.
                recentWords = rWords;
                recentAdapter = new RecentWordAdapter(MainActivity.this, recentWords, new RecentWordAdapter.RecentWordClickListener() {
                    @Override
                    public void onItemClick(Word word, int position) {
                        Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                        Bundle extras = new Bundle();
                        // The whole recent list goes with the tapped position, so the detail
                        // screen receives every recent word and the index of the one to open.
                        extras.putSerializable("objects", recentWords);
                        extras.putInt("index", position);
                        extras.putString("type", "");
                        intent.putExtra("WORD", extras);
                        startActivity(intent);
                    }
                });

                RecyclerViewHelper.prepare(recentRecycler);
                recentRecycler.setAdapter(recentAdapter);
            }
        });

        // The listener sits on recentRecycler itself, so v is that view and touches there keep the
        // dropdown shown. Returning false lets the list still scroll.
        recentRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() != R.id.recyclerListRecent) {
                    recentBoxLayout.setVisibility(View.GONE);
                } else {
                    recentBoxLayout.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        // Touching the guide grid, the home page or the result list closes the recent dropdown.
        // Each listener returns false so the touched view still handles the gesture.
        guideRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recentBoxLayout.setVisibility(View.GONE);
                return false;
            }
        });

        homeWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recentBoxLayout.setVisibility(View.GONE);
                return false;
            }
        });

        recyclerList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recentBoxLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }


    /**
     * currentDate must already be set, because loadHomeContent asks for the word of that date.
     * onCreate calls changeHomeDate(0) before it reaches here.
     */
    private void setupHome() {
        updateHomeTabs();

        setupCategories();

        loadHomeContent();
    }

    /**
     * Each tab works as a toggle. Tapping the selected tab clears it and stores "topword", which
     * updateHomeTabs treats as the result list. Tapping the other tab selects it and hides the
     * first one. For example, with guide on, tapping guide stores "topword" and hides the grid.
     * resultLayout is not touched here.
     */
    private void switchHomeTab(String tab) {

        if (tab.equals("guide")) {

            // Both branches below write the type again, so the stored value is always the one set
            // in the chosen branch.
            AppPreferences.setHomeType(this, "guide");

            typeWordDayIcon.setSelected(false);
            homeLayout.setVisibility(View.GONE);

            if (typeGuideIcon.isSelected()) {
                AppPreferences.setHomeType(this, "topword");
                guideLayout.setVisibility(View.GONE);
                typeGuideIcon.setSelected(false);

            } else {
                AppPreferences.setHomeType(this, "guide");
                typeGuideIcon.setSelected(true);
                guideLayout.setVisibility(View.VISIBLE);
            }
        } else if (tab.equals("wordday")) {
            typeGuideIcon.setSelected(false);
            guideLayout.setVisibility(View.GONE);

            if (typeWordDayIcon.isSelected()) {
                AppPreferences.setHomeType(this, "topword");
                homeLayout.setVisibility(View.GONE);
                typeWordDayIcon.setSelected(false);

            } else {
                AppPreferences.setHomeType(this, "wordday");
                homeLayout.setVisibility(View.VISIBLE);
                typeWordDayIcon.setSelected(true);
                homeLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Marks the "start" or "contain" match mode, which every search sends as its type status. A
     * stored value that is neither leaves both icons as they were. Both labels are set white in
     * either branch, so only the icon shows the choice.
     */
    private void updateTypeStyle() {
        String type = AppPreferences.getTypeStatus(this);
        if (type.equalsIgnoreCase("start")) {
            typeStartIcon.setSelected(true);
            typeContainIcon.setSelected(false);
            typeStartText.setTextColor(Color.parseColor("#ffffff"));
            typeContainText.setTextColor(Color.parseColor("#ffffff"));
        } else if (type.equalsIgnoreCase("contain")) {
            typeContainIcon.setSelected(true);
            typeStartIcon.setSelected(false);
            typeContainText.setTextColor(Color.parseColor("#ffffff"));
            typeStartText.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    WordAdapter wordAdapter = null;

    /**
     * Fills recyclerList with the recent entries for languageCode. A non-empty answer shows the
     * list, and a tap opens WordDetailActivity with the whole loaded list and the tapped position.
     * An empty answer shows the notification and detaches the adapter. onError does nothing, so a
     * failure leaves the screen as it was.
     */
    private void loadWordList() {
        dictionarySource.loadRecentEntries(this.languageCode, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onError(ArrayList<Word> reason) {

            }

            @Override
            public void onSuccess(ArrayList<Word> words) {
                if (words.size() > 0) {
                    notificationText.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    recyclerList.setVisibility(View.VISIBLE);
                    notificationText.setVisibility(View.GONE);

                    LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.this);
                    recyclerList.setLayoutManager(layoutManager);
                    wordAdapter = new WordAdapter(MainActivity.this, words, new WordAdapter.WordListener() {
                        @Override
                        public void onResultsChanged(int count) {

                        }

                        @Override
                        public void onItemClick(Word word, int position) {
                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                            Bundle extras = new Bundle();
                            extras.putSerializable("objects", words);
                            extras.putInt("index", position);
                            intent.putExtra("WORD", extras);
                            startActivity(intent);
                        }

                        @Override
                        public void onLikeClick(Word word, int position) {

                        }
                    });

                    RecyclerViewHelper.prepare(recyclerList);

                    recyclerList.setAdapter(wordAdapter);

                } else {
                    notificationText.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.GONE);
                    recyclerList.setAdapter(null);
                }
            }
        });

    }

    /**
     * Shows the spinner, configures the home WebView, then asks for the HTML fragment of the word
     * of the day for currentDate. On success and on error alike, the fragment is wrapped in a full
     * page whose stylesheets resolve against the bundled html assets given as base URL. The link
     * handler is installed only on success, so links in the error page are not rerouted.
     */
    private void loadHomeContent() {
        homeProgressBar.setVisibility(View.VISIBLE);
        homeWebView.setVisibility(View.GONE);

        WebSettings webSettings = homeWebView.getSettings();
        homeWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        // Pages loaded from file URLs may not reach other file or universal origins, while
        // JavaScript and DOM storage are on for the returned markup.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        homeWebView.getSettings().setDomStorageEnabled(true);
        homeWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        this.dictionarySource.loadWordOfTheDay(currentDate, new ResultCallback<String>() {
            @Override
            public void onError(String sHtml) {
                homeProgressBar.setVisibility(View.GONE);
                // File access is turned off before the page is loaded; the relative CSS links
                // still resolve through the asset base URL.
                homeWebView.getSettings().setAllowFileAccess(false);
                homeWebView.loadDataWithBaseURL("file:///android_asset/html",
                        "<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head>\n" +
                                "\t<title></title>\n" +
                                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                                "    \n" +
                                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                                "   \n" +
                                "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "\n" +
                                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "\t<div  class=\"wrap\">" + sHtml + "</div>\n" +
                                "    \n" +
                                "</body>\n" +
                                "</html>",
                        "text/html",
                        "utf-8",
                        null
                );
            }

            @Override
            public void onSuccess(String sHtml) {

                homeWebView.getSettings().setAllowFileAccess(false);
                homeWebView.loadDataWithBaseURL("file:///android_asset/html",
                        "<!DOCTYPE html>\n" +
                                "<html>\n" +
                                "<head>\n" +
                                "\t<title></title>\n" +
                                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                                "    \n" +
                                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                                "   \n" +
                                "    <link href=\"html/css/home.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                                "\n" +
                                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                                "</head>\n" +
                                "<body>\n" +
                                "\t<div  class=\"wrap\">" + sHtml + "</div>\n" +
                                "    \n" +
                                "</body>\n" +
                                "</html>",
                        "text/html",
                        "utf-8",
                        null
                );

                // Takes over every link the home page opens. The method always returns true, so
                // the WebView never navigates away from the home page itself.
                homeWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        try {
                            URL uri = new URL(url);
                            // A path "/dictionary/abc" becomes the code "abc". replace removes
                            // every "/dictionary/" in the path, not only the leading one.
                            if (uri.getPath().startsWith("/dictionary/")) {
                                String newUrl = uri.getPath().replace("/dictionary/", "");
                                getWordRepository(MainActivity.this).loadWordByCode(newUrl, new ResultCallback<Word>() {
                                    @Override
                                    public void onError(Word reason) {

                                    }

                                    @Override
                                    public void onSuccess(Word word) {

                                        // A found word opens WordDetailActivity as a one-item list
                                        // at index 0. A null word shows a short "Empty" toast.
                                        if (word != null) {
                                            ArrayList<Word> words = new ArrayList<>();
                                            words.add(word);
                                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                            Bundle extras = new Bundle();
                                            extras.putSerializable("objects", words);
                                            extras.putInt("index", 0);
                                            extras.putString("type", "");
                                            intent.putExtra("WORD", extras);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                            } else if (uri.getPath().startsWith("/topic/")) {
                                String newUrl = uri.getPath().replace("/topic/", "");

                                getWordRepository(MainActivity.this).loadTopicByCode(newUrl, new ResultCallback<Topic>() {
                                    @Override
                                    public void onError(Topic reason) {

                                    }

                                    @Override
                                    public void onSuccess(Topic topic) {

                                        if (topic != null) {
                                            // Topic links open the same detail screen with type
                                            // "topic", a blank placeholder Word in the list and
                                            // the loaded Topic passed under its own key.
                                            Word word = new Word();
                                            ArrayList<Word> words = new ArrayList<>();
                                            words.add(word);
                                            Intent intent = new Intent(MainActivity.this, WordDetailActivity.class);
                                            Bundle extras = new Bundle();
                                            extras.putSerializable("objects", words);
                                            extras.putSerializable("topic", topic);
                                            extras.putInt("index", 0);
                                            extras.putString("type", "topic");
                                            intent.putExtra("WORD", extras);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainActivity.this, "Empty", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });

                            } else if (uri.getPath().startsWith("/tab-topic/")) {
                                Intent mainIntent = new Intent(MainActivity.this, TopicActivity.class);
                                startActivity(mainIntent);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                homeProgressBar.setVisibility(View.GONE);
                homeWebView.setVisibility(View.VISIBLE);
            }
        });
        // These two lines run right after the request is made. The view is made visible whether or
        // not the callback has run yet.
        homeWebView.reload();
        homeWebView.setVisibility(View.VISIBLE);
    }


    /**
     * Moves the shown date by type days from its current shift; -1 goes back and +1 forward. For
     * example, two taps on previous make dayOffset -2 and currentDate today minus two days, which
     * enables the next button because the offset is below 0.
     */
    private void changeHomeDate(int type) {
        dayOffset += type;
        Calendar today = Calendar.getInstance();
        int cur_year = today.get(Calendar.YEAR);
        int cur_month = today.get(Calendar.MONTH);
        int cur_day_of_month = today.get(Calendar.DAY_OF_MONTH);
        today.add(Calendar.DAY_OF_MONTH, dayOffset);

        // The next button is disabled once the shown date reaches today
        if (dayOffset >= 0) {
            nextHomeIcon.setColorFilter(Color.parseColor("#6d6d6e"));
            nextHomeIcon.setEnabled(false);
        } else {
            nextHomeIcon.setColorFilter(Color.parseColor("#078fea"));
            nextHomeIcon.setEnabled(true);
        }

        // The date is formatted with the default locale into the yyyy-MM-dd string that
        // loadWordOfTheDay receives.
        this.currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(today.getTimeInMillis()));
        this.dateHomeText.setText(this.currentDate);
    }

    /**
     * Selects the one icon in the filter popup that matches the stored search type. An unknown
     * value changes none of them. The popup boxes write the type and call this, but they do not
     * change typeSearchText.
     */
    private void updateTypeIcons() {
        String type = AppPreferences.getSearchType(this);

        switch (type) {
            case "dictionary":
                typeDictionaryIcon.setSelected(true);
                typeCollocationsIcon.setSelected(false);
                typeCultureIcon.setSelected(false);
                typeThesaurusIcon.setSelected(false);
                break;

            case "collocations":
                typeDictionaryIcon.setSelected(false);
                typeCollocationsIcon.setSelected(true);
                typeCultureIcon.setSelected(false);
                typeThesaurusIcon.setSelected(false);
                break;

            case "culture":
                typeDictionaryIcon.setSelected(false);
                typeCollocationsIcon.setSelected(false);
                typeCultureIcon.setSelected(true);
                typeThesaurusIcon.setSelected(false);
                break;

            case "thesaurus":
                typeDictionaryIcon.setSelected(false);
                typeCollocationsIcon.setSelected(false);
                typeCultureIcon.setSelected(false);
                typeThesaurusIcon.setSelected(true);
                break;
        }
    }

    /**
     * Flips between GONE and VISIBLE. INVISIBLE counts as not GONE, so it becomes GONE.
     */
    private void toggleChangeLangLayout() {
        changeLangLayout.setVisibility(changeLangLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the single typePopupView below the anchor. That view was inflated once in onCreate and
     * its boxes were wired in bindViews, so it keeps its state between showings.
     */
    private void showFilterPopup(View anchorView) {
        PopupWindow popupWindow = new PopupWindow(MainActivity.this);

        popupWindow.setContentView(typePopupView);

        TextView textView = (TextView) typePopupView.findViewById(R.id.tvArrow);

        // On API 17 and lower, the arrow text is placed at the bottom centre with a negative
        // bottom margin of 14 dp. At density 2.0 that is (int)(14*2.0) = 28 px.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
            final float scale = getResources().getDisplayMetrics().density;
            int px = (int) (14 * scale);
            param.setMargins(0, 0, 0, -px);
            textView.setLayoutParams(param);

        }


        popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // A background drawable is set together with outside-touchable and focusable, so the popup
        // can be dismissed by a touch outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * Stores the type, reads it back, then updates the four options of the search-type popup and
     * the label. dictionaryOption and the other options exist only after showSearchTypePopup has
     * inflated them, and it and their own clicks are the only callers. An unknown type updates
     * nothing.
     */
    private void setSearchType(String type) {
        AppPreferences.setSearchType(this, type);

        String sType = AppPreferences.getSearchType(this);

        if (sType.equals("dictionary")) {
            dictionaryOption.setSelected(true);
            collocationsOption.setSelected(false);
            cultureOption.setSelected(false);
            thesaurusOption.setSelected(false);
            typeSearchText.setText("Dictionary");

        } else if (sType.equals("collocations")) {
            dictionaryOption.setSelected(false);
            collocationsOption.setSelected(true);
            cultureOption.setSelected(false);
            thesaurusOption.setSelected(false);
            typeSearchText.setText("Collocations");
        } else if (sType.equals("culture")) {
            dictionaryOption.setSelected(false);
            collocationsOption.setSelected(false);
            cultureOption.setSelected(true);
            thesaurusOption.setSelected(false);
            typeSearchText.setText("Culture");
        } else if (sType.equals("thesaurus")) {
            dictionaryOption.setSelected(false);
            collocationsOption.setSelected(false);
            cultureOption.setSelected(false);
            thesaurusOption.setSelected(true);
            typeSearchText.setText("Thesaurus");
        }
    }

    /**
     * Each opening creates a new SpeechRecognizer with this activity as listener and starts
     * listening. Closing destroys it. Devices without a recognition service get a toast and the
     * overlay stays as it was.
     */
    private void toggleVoiceSearch() {
        requestRecordAudioPermission();

        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                voiceLayout.setVisibility(View.GONE);
                speechRecognizer.destroy();
            } else {
                voiceLayout.setVisibility(View.VISIBLE);

                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
                speechRecognizer.setRecognitionListener(this);

                startSpeechRecognition();

            }
        } else {
            Toast.makeText(this, "Android does not support, please upgrade.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static wrapper, so the delayed Runnable in onCreate can run setupHome on the activity it was
     * given.
     */
    public static void setupHomeFor(MainActivity activity) {
        activity.setupHome();
    }

    public static SearchPresenter getSearchPresenter(MainActivity activity) {
        return activity.searchPresenter;
    }

    /**
     * searchPresenter, dictionarySource and wordRepository are created in onCreate before anything
     * that uses them.
     */
    private SearchPresenter searchPresenter;
    private DictionaryDataSource dictionarySource;
    private WordRepository2 wordRepository;

    /**
     * A non-empty box hides the recent, home and guide panels, records searchText, then sends the
     * query, with apostrophes removed, to the presenter for the stored search type. For example,
     * "don't" is searched as "dont". Each keystroke starts a new request. An empty box resets
     * searchText, restores the saved home tab and asks for the top words again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            recentBoxLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.GONE);
            guideLayout.setVisibility(View.GONE);
            closeSearchIcon.setVisibility(View.VISIBLE);
            searchText = s.toString();
            titleWordText.setText("Results");
            this.searchType = AppPreferences.getSearchType(MainActivity.this);

            // The four types are exclusive. A stored type matching none of them starts no search,
            // but the panels above are still hidden.
            if (this.searchType.equals("dictionary")) {
                searchPresenter.search(s.toString().replace("'", ""), "search", AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<Word>>() {
                    @Override
                    public void onError(ArrayList<Word> reason) {

                    }

                    @Override
                    public void onSuccess(ArrayList<Word> response) {
                        // The result goes back to the presenter rather than being drawn here. The
                        // other branches do the same with their own presenters.
                        getSearchPresenter(MainActivity.this).deliverResults(response);

                    }
                });
            } else if (this.searchType.equals("collocations")) {
                historyPresenter.loadCollocations(s.toString().replace("'", ""), "search", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<WordDetail>>() {
                    @Override
                    public void onError(ArrayList<WordDetail> reason) {

                    }

                    @Override
                    public void onSuccess(ArrayList<WordDetail> response) {

                        historyPresenter.deliverCollocations(response);

                    }
                });
            } else if (this.searchType.equals("culture")) {

                topicPresenter.search(s.toString().replace("'", ""), "search", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<WordListItem>>() {
                    @Override
                    public void onError(ArrayList<WordListItem> reason) {

                    }

                    @Override
                    public void onSuccess(ArrayList<WordListItem> response) {
                        topicPresenter.display(response);
                    }
                });

            } else if (this.searchType.equals("thesaurus")) {

                topWordsPresenter.loadThesaurus(s.toString().replace("'", ""), "search", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<Chapter>>() {
                    @Override
                    public void onError(ArrayList<Chapter> reason) {

                    }

                    @Override
                    public void onSuccess(ArrayList<Chapter> response) {
                        topWordsPresenter.onThesaurusLoaded(response);
                    }
                });

            }
        } else {
            searchText = null;
            updateHomeTabs();
            closeSearchIcon.setVisibility(View.GONE);
            titleWordText.setText("Top words");
            // An empty query with mode "top" loads the default top-words list, the same request
            // onCreate makes at start.
            searchPresenter.search("", "top", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<Word>>() {
                @Override
                public void onError(ArrayList<Word> reason) {

                }

                @Override
                public void onSuccess(ArrayList<Word> response) {
                    getSearchPresenter(MainActivity.this).deliverResults(response);

                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no op
    }

    /**
     * Builds a WordAdapter over the results, and a list shown here replaces any other kind of
     * result on recyclerList. The adapter's count callback switches between the list and the
     * no-result text after filtering. An empty list hides the results and shows a plain "No
     * results".
     */
    @Override
    public void showWordResults(final ArrayList<Word> words) {
        if (words.size() > 0) {
            this.searchResults = words;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(layoutManager);
            this.wordAdapter = new WordAdapter(this, this.searchResults, new WordAdapter.WordListener() {
                @Override
                public void onResultsChanged(int count) {
                    if (count == 0) {
                        recyclerList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        notificationText.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onItemClick(Word word, int position) {
                    Intent intent;
                    // An empty stored package name means normal use: the word is opened in the
                    // detail screen. Any other value, which showMessage takes from the server
                    // reply, makes every result tap open RedirectStoreActivity.
                    if (AppPreferences.getPackageName(MainActivity.this).equals("")) {

                        // Add the word to the recent list if it is not there yet
                        boolean isNewWord = true;
                        // Words are matched by getId, so tapping a word already in the recent list
                        // does not add it twice. A new word goes to the front of the list that
                        // recentAdapter shows.
                        for (int i = 0; i < recentWords.size(); i++) {
                            if (recentWords.get(i).getId() == word.getId()) {
                                isNewWord = false;
                                break;
                            }
                        }

                        if (isNewWord) {
                            recentWords.add(0, word);
                            recentAdapter.notifyDataSetChanged();
                        }

                        // The tapped word's id is recorded against the current languageCode in the
                        // data source.
                        dictionarySource.updateDictionaryStatus(languageCode, word.getId());

                        intent = new Intent(MainActivity.this, WordDetailActivity.class);
                        Bundle extras = new Bundle();
                        // The detail screen gets the full result list and the tapped position, not
                        // just the one word.
                        extras.putSerializable("objects", words);
                        extras.putInt("index", position);
                        extras.putString("type", "");

                        intent.putExtra("WORD", extras);
                    } else {
                        intent = new Intent(MainActivity.this, RedirectStoreActivity.class);
                    }

                    startActivity(intent);
                }

                @Override
                public void onLikeClick(Word word, int position) {

                }
            });

            RecyclerViewHelper.prepare(this.recyclerList);
            this.recyclerList.setAdapter(this.wordAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Same layout rules as showWordResults, for thesaurus chapters. A tap opens
     * ThesaurusDetailActivity with all results and the position, and the slide animation is
     * applied right after startActivity.
     */
    @Override
    public void showThesaurusResults(ArrayList<Chapter> words) {
        if (words.size() > 0) {
            this.thesaurusResults = words;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(layoutManager);
            wordListAdapter = new WordListAdapter(this, this.thesaurusResults, new WordListAdapter.WordListener() {
                @Override
                public void onWordClick(Chapter word, int position) {
                    Intent intent = new Intent(MainActivity.this, ThesaurusDetailActivity.class);

                    Bundle extras = new Bundle();
                    extras.putSerializable("objects", thesaurusResults);
                    extras.putInt("index", position);
                    intent.putExtra("THESAURUS", extras);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });

            RecyclerViewHelper.prepare(this.recyclerList);
            this.recyclerList.setAdapter(wordListAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Same layout rules for collocation entries. A tap first saves the entry id to history with an
     * empty first argument, then opens CollocationsDetailActivity with the whole list.
     */
    @Override
    public void showCollocations(ArrayList<WordDetail> words) {
        if (words.size() > 0) {
            this.collocationResults = words;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(layoutManager);
            collocationAdapter = new CollocationAdapter(this, this.collocationResults, new CollocationAdapter.ItemActionListener() {
                @Override
                public void onCountChanged(int count) {
                    if (count == 0) {
                        recyclerList.setVisibility(View.GONE);
                        notificationText.setGravity(Gravity.CENTER_HORIZONTAL);
                        notificationText.setText(getResources().getString(R.string.no_result));
                        notificationText.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        notificationText.setVisibility(View.GONE);
                    }
                }


                @Override
                public void onItemClick(WordDetail word, int position) {
                    collocationRepository.saveHistory("", word.getId());
                    Intent intent = new Intent(MainActivity.this, CollocationsDetailActivity.class);

                    Bundle extras = new Bundle();
                    extras.putSerializable("objects", collocationResults);
                    extras.putInt("index", position);
                    intent.putExtra("COLLOCATIONS", extras);
                    startActivity(intent);
                }

                @Override
                public void onLikeClick(WordDetail word, int position) {

                }
            });

            RecyclerViewHelper.prepare(recyclerList);
            recyclerList.setAdapter(collocationAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Request 456 comes from the update notice started in showMessage: a 1456 result with STATUS
     * "OK" opens the app's store page. Request 4567 comes from SettingActivity: a 1456 result with
     * SOUND or NIGHT set to "1" redraws the word list so it picks up the new setting.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 456) {
            if (resultCode == 1456) {
                String createAdvice = data.getStringExtra("STATUS");
                if (createAdvice.equals("OK")) {
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        } else if (requestCode == 4567) {
            if (resultCode == 1456) {
                String sound = data.getStringExtra("SOUND");
                if (sound.equals("1")) {
                    wordAdapter.notifyDataSetChanged();
                }
                String night = data.getStringExtra("NIGHT");
                if (night.equals("1")) {
                    wordAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Back first closes an open drawer. Otherwise the first press only shows the exit toast, and a
     * second press within 2000 ms leaves the activity.
     */
    @Override
    public void onBackPressed() {
        // The drawer is looked up again here rather than taken from the field; both refer to the
        // same layout id.
        DrawerLayout drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (this.backPressedOnce) {
                super.onBackPressed();
            } else {
                this.backPressedOnce = true;
                Toast.makeText(this, this.getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    @Override
    public void onBeginningOfSpeech() {

    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    /**
     * Handles clicks from three places: the main layout, the filter popup view and the search-type
     * popup, which each showing inflates anew. Ids that match no branch are ignored.
     */
    @Override
    public void onClick(View click) {
        String status;
        int id = click.getId();
        if (R.id.ivMenu == id) {
            drawerLayout.openDrawer(Gravity.LEFT);

            AppUtils.hideKeyboard(this, searchInput);

        } else if (R.id.ivCloseEditSearch == id) {
            // Clearing the text fires afterTextChanged with an empty value, which restores the
            // home tab and reloads the top words. The filter is then reset to show every item.
            searchInput.setText("");
            wordAdapter.getFilter().filter("");
        } else if (R.id.rlSwitchLang == id) {
            // no action

        } else if (R.id.rlThayDoiNN == id) {
            // no action

        } else if (R.id.tvEnglishSpanish == id) {
            // The entry ids and language codes are paired as written: tvEnglishSpanish selects
            // "english-longman" and tvSpanishEnglish selects "thai-english".
            setLanguage("english-longman");
        } else if (R.id.tvSpanishEnglish == id) {
            setLanguage("thai-english");
        } else if (R.id.ivSetting == id) {
            Intent intent = new Intent(MainActivity.this,
                    SettingActivity.class);

            // 4567 is the request code onActivityResult checks to refresh the word list after
            // settings change.
            startActivityForResult(intent, 4567);

        } else if (R.id.rlBoxTypeType1 == id) {
            // The chosen match mode is stored and shown at once but used only by the next search.
            // Existing results are not re-queried.
            status = "start";
            AppPreferences.setTypeStatus(MainActivity.this, status);
            updateTypeStyle();
        } else if (R.id.rlBoxTypeType2 == id) {
            status = "contain";
            AppPreferences.setTypeStatus(MainActivity.this, status);
            updateTypeStyle();
        } else if (R.id.rlBoxTypeType3 == id) {
            switchHomeTab("wordday");
        } else if (R.id.rlBoxTypeType4 == id) {
            switchHomeTab("guide");
        } else if (R.id.tvTypeSearch == id) {
            showSearchTypePopup();
        } else if (R.id.tvDictionaryS == id) {
            setSearchType("dictionary");
        } else if (R.id.tvCollocationsS == id) {
            setSearchType("collocations");
        } else if (R.id.tvCultureS == id) {
            setSearchType("culture");
        } else if (R.id.tvThesaurusS == id) {
            setSearchType("thesaurus");
        } else if (R.id.ivPrevHome == id) {
            // The date must move before loadHomeContent, which reads currentDate. The next button
            // is re-enabled or disabled from the new offset.
            changeHomeDate(-1);
            loadHomeContent();
        } else if (R.id.ivNextHome == id) {
            changeHomeDate(+1);
            loadHomeContent();
        } else if (R.id.ivFilter == id) {
            showFilterPopup(filterIcon);
        } else if (R.id.ivVoice == id) {
            toggleVoiceSearch();
        } else if (R.id.rlBoxTypeDictionary == id) {
            AppPreferences.setSearchType(MainActivity.this, "dictionary");
            updateTypeIcons();
        } else if (R.id.rlBoxTypeCollocations == id) {
            AppPreferences.setSearchType(MainActivity.this, "collocations");
            updateTypeIcons();
        } else if (R.id.rlBoxTypeCulture == id) {
            AppPreferences.setSearchType(MainActivity.this, "culture");
            updateTypeIcons();
        } else if (R.id.rlBoxTypeThesaurus == id) {
            AppPreferences.setSearchType(MainActivity.this, "thesaurus");
            updateTypeIcons();
        }
    }

    /**
     * Order matters: the popup view is inflated before bindViews, the match mode is reset, and the
     * date is set before setupHome. All presenters and data sources exist before setupHome or the
     * first search runs, and recent words and the version check come last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Inflated once with no parent and kept, because bindViews wires its boxes and
        // showFilterPopup shows this same instance every time.
        this.typePopupView = this.getLayoutInflater().inflate(R.layout.popup_type_search, null);
        AppPreferences.setDbStatus(MainActivity.this, true);

        this.bindViews();
        // The match mode is forced to "start" on every launch, whatever was stored before.
        AppPreferences.setTypeStatus(MainActivity.this, "start");
        this.updateTypeStyle();
        updateTypeIcons();
        this.changeHomeDate(0);
        this.searchType = AppPreferences.getSearchType(this);
        if (this.searchType.equals("dictionary")) {
            typeSearchText.setText("Dictionary");
        } else if (this.searchType.equals("collocations")) {
            typeSearchText.setText("Collocations");
        } else if (this.searchType.equals("culture")) {
            typeSearchText.setText("Culture");
        } else if (this.searchType.equals("thesaurus")) {
            typeSearchText.setText("Thesaurus");
        }


        this.languageCode = AppPreferences.getLang(this);

        // Only "english-longman" gets the literal hint; every other language code uses the string
        // resource.
        if (this.languageCode.equals("english-longman")) {
            searchInput.setHint("Search...");
        } else {
            searchInput.setHint(getResources().getString(R.string.search_tint_2));
        }

        // The presenters get this activity as both context and listener.
        searchPresenter = new SearchPresenter(this, this);

        dictionarySource = new DictionaryDataSource(this);
        wordRepository = new WordRepository2(this);

        this.historyPresenter = new HistoryPresenter(this, this);

        this.collocationRepository = new CollocationListRepository(this);

        this.topicPresenter = new TopicPresenter(this, this);

        this.topWordsPresenter = new TopWordsPresenter(this, this);

        // With an empty stored access token, the home setup waits 1000 ms on a Handler instead of
        // running at once.
        if (!AppPreferences.getAccessToken(this).equals("")) {
            this.setupHome();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupHomeFor(MainActivity.this);

                }
            }, 1000);
        }

        final MenuLeftDrawerFragment drawerFragment = (MenuLeftDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        titleWordText.setText("Top words");

        // The first list shown is the top words, titled by the line above, before any typing.
        searchPresenter.search("", "top", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onError(ArrayList<Word> reason) {

            }

            @Override
            public void onSuccess(ArrayList<Word> response) {
                getSearchPresenter(MainActivity.this).deliverResults(response);

            }
        });

        this.loadVoicePage();

        this.setupRecentWords();

        // The version code goes out as text and the reply string is handed to showMessage through
        // the presenter. A package lookup failure only prints the stack trace and skips the check.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // versionCode is sent as text. The reply goes to showMessage.
            String vCode = "" + pInfo.versionCode;
            // check version
            searchPresenter.checkVersion(vCode, new ResultCallback() {
                public void onVersionFailed(String reason) {

                }

                @Override
                public void onSuccess(Object response) {
                    getSearchPresenter(MainActivity.this).showMessage((String) response);
                }

                public void onVersionAvailable(String createAdvice) {

                }

                @Override
                public void onError(Object reason) {

                }
            });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A tap on the search box shows the recent dropdown only while the box is empty
        // (searchText null) and recent words exist. With more than 3 words, the box gets a fixed
        // height of 160 dp and margins of 10, 104 and 10 dp. At density 3.0 that is 480 px high
        // with a 312 px top margin.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recentWords.size() > 0) {

                    if (recentWords.size() > 3) {
                        int pxHeight = (int) (160 * getResources().getDisplayMetrics().density);
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pxHeight);

                        int pxLeft = (int) (10 * getResources().getDisplayMetrics().density);
                        int pxTop = (int) (104 * getResources().getDisplayMetrics().density);
                        int pxRight = (int) (10 * getResources().getDisplayMetrics().density);
                        int pxBottom = 0;

                        layoutParams.setMargins(pxLeft, pxTop, pxRight, pxBottom);

                        recentBoxLayout.setLayoutParams(layoutParams);
                    }

                    if (searchText == null) {
                        recentBoxLayout.setVisibility(View.VISIBLE);
                    } else {
                        recentBoxLayout.setVisibility(View.GONE);
                    }
                } else {
                    recentBoxLayout.setVisibility(View.GONE);
                }

            }
        });

        // The banner loader is created and not kept in any field.
        new AdBannerLoader(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the static flag changes. Presenters and the recognizer are left as they are.
        isDestroyed = true;
    }

    @Override
    public void onEndOfSpeech() {

    }

    /**
     * A recognition error just closes the overlay. The recognizer object is kept, and the next
     * toggle creates a new one because the overlay is then hidden.
     */
    @Override
    public void onError(int error) {
        voiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void onEvent(int arg0, Bundle arg1) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {


    }

    @Override
    public void onReadyForSpeech(Bundle params) {


    }

    /**
     * Takes the first of up to 5 candidates and puts it in the search box. Setting the text runs
     * afterTextChanged as typing would, which hides the home panels and records searchText. The
     * query is then sent to the presenter of the stored search type. The overlay and the
     * recognizer are released afterwards whether or not any text was recognized.
     */
    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches.size() > 0) {
            String text = "";
            text = matches.get(0).toString();
            if (text.length() > 0) {
                searchInput.setText(text);
                // Moves the cursor after the inserted text so further typing appends to it.
                searchInput.setSelection(searchInput.getText().length());


                String type = AppPreferences.getSearchType(this);

                // Unlike the other three branches, the dictionary branch here passes the text with
                // its apostrophes.
                if (type.equals("dictionary")) {
                    searchPresenter.search(text, "search", AppPreferences.getTypeStatus(MainActivity.this), new ResultCallback<ArrayList<Word>>() {
                        @Override
                        public void onError(ArrayList<Word> reason) {

                        }

                        @Override
                        public void onSuccess(ArrayList<Word> response) {
                            getSearchPresenter(MainActivity.this).deliverResults(response);

                        }
                    });
                } else if (type.equals("collocations")) {
                    historyPresenter.loadCollocations(text.replace("'", ""), "search", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<WordDetail>>() {
                        @Override
                        public void onError(ArrayList<WordDetail> reason) {

                        }

                        @Override
                        public void onSuccess(ArrayList<WordDetail> response) {

                            historyPresenter.deliverCollocations(response);

                        }
                    });
                } else if (type.equals("culture")) {

                    topicPresenter.search(text.replace("'", ""), "search", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<WordListItem>>() {
                        @Override
                        public void onError(ArrayList<WordListItem> reason) {

                        }

                        @Override
                        public void onSuccess(ArrayList<WordListItem> response) {

                            topicPresenter.display(response);
                        }
                    });

                } else if (type.equals("thesaurus")) {

                    topWordsPresenter.loadThesaurus(text.replace("'", ""), "search", AppPreferences.getTypeStatus(this), new ResultCallback<ArrayList<Chapter>>() {
                        @Override
                        public void onError(ArrayList<Chapter> reason) {

                        }

                        @Override
                        public void onSuccess(ArrayList<Chapter> response) {
                            topWordsPresenter.onThesaurusLoaded(response);
                        }
                    });

                }
            }
        }
        // The recognizer is destroyed after every result. The next tap on the voice icon builds a
        // fresh one in toggleVoiceSearch.
        voiceLayout.setVisibility(View.GONE);
        speechRecognizer.destroy();
    }

    /**
     * Reapplies the theme on each resume, so changes made in settings show on return. Night mode
     * forces black on the title bar, the status bar and the search area. Otherwise the stored
     * color is used, and it must be a string Color.parseColor accepts, such as "#078fea", or
     * parseColor throws.
     */
    @Override
    public void onResume() {
        super.onResume();

        String colorCode = AppPreferences.getThemeColor(this);

        if (AppPreferences.getTheme(this).equals("night")) {
            titleWordText.setBackgroundColor(Color.parseColor("#000000"));
            titleWordText.setTextColor(Color.parseColor("#ffffff"));
            colorCode = "#000000";
        } else {
            titleWordText.setBackgroundColor(Color.parseColor("#d1d1d1"));
            titleWordText.setTextColor(Color.parseColor("#1d1d1d"));
        }

        // The status bar color can only be set from API 21. Translucent status is cleared so the
        // color shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorCode));
        }

        searchWrapLayout.setBackgroundColor(Color.parseColor(colorCode));

    }

    @Override
    public void onRmsChanged(float rmsdB) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no op
    }

    /**
     * Same layout rules as the other show methods, for culture entries. The count callback does
     * nothing here, and a tap opens CultureDetailActivity with the whole list and the position.
     */
    @Override
    public void showResults(ArrayList<WordListItem> words) {
        if (words.size() > 0) {
            this.cultureResults = words;
            resultLayout.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            notificationText.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(layoutManager);
            cultureAdapter = new CultureAdapter(this, this.cultureResults, new CultureAdapter.CultureListener() {
                @Override
                public void onResultsCount(int count) {

                }

                @Override
                public void onWordClick(WordListItem word, int position) {
                    Intent intent = new Intent(MainActivity.this, CultureDetailActivity.class);

                    Bundle extras = new Bundle();
                    extras.putSerializable("objects", cultureResults);
                    extras.putInt("index", position);
                    intent.putExtra("CULTURE", extras);
                    startActivity(intent);
                }
            });

            RecyclerViewHelper.prepare(recyclerList);
            recyclerList.setAdapter(cultureAdapter);
        } else {
            resultLayout.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            notificationText.setVisibility(View.VISIBLE);
            notificationText.setText("No results");
        }
    }

    /**
     * Reads the version-check reply. success and each data field are read with getString, which
     * also accepts JSON numbers and booleans. For example, success "true" with update "1", payment
     * "0", package "" and po "false" turns the page limit off, stores an empty package (so results
     * open normally), shows the update notice with request 456, and turns online mode off. Any
     * other success value skips everything.
     */
    @Override
    public void showMessage(String createAdvice) {
        try {
            JSONObject jOb = new JSONObject(createAdvice);
            String status = jOb.getString("success");
            // parseBoolean is true only for "true" in any letter case; every other string, null
            // included, gives false.
            boolean success = Boolean.parseBoolean(status);
            if (success) {
                JSONObject entity = jOb.getJSONObject("data");
                int update = Integer.parseInt(entity.getString("update"));
                int payment = Integer.parseInt(entity.getString("payment"));
                String packageName = entity.getString("package");
                boolean po = Boolean.parseBoolean(entity.getString("po"));
                AppPreferences.setPageLimitEnabled(MainActivity.this, po);
                // Both tests mean an empty name, so either branch stores exactly the received
                // value. showWordResults then opens results normally for an empty name and
                // redirects for any other.
                if (packageName.equals("") || packageName.length() <= 0) {
                    AppPreferences.setPackageName(MainActivity.this, "");
                } else {
                    AppPreferences.setPackageName(MainActivity.this, packageName);
                }

                if (update == 1) {
                    Intent intent = new Intent(MainActivity.this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(
                            R.string.notification));
                    intent.putExtra("DESCRIPTION",
                            getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(
                            R.string.confirm));
                    intent.putExtra("TYPE", "");

                    // 456 is the code onActivityResult matches to open the store page when the
                    // notice returns STATUS "OK".
                    startActivityForResult(intent, 456);
                }

                // Online mode is stored as true only when payment equals 1; any other number
                // stores false.
                AppPreferences.setOnlineMode(MainActivity.this, payment == 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates a new search-type popup on each call and points the four option fields at its
     * views, so setSearchType can mark them. Their clicks go to onClick, which calls setSearchType
     * again. The popup is centred on screen, and any exception while building it is only printed.
     */
    public void showSearchTypePopup() {
        try {
            View v = getLayoutInflater().inflate(R.layout.popup_showinfo_type_search, null);
            dictionaryOption = (TextView) v.findViewById(R.id.tvDictionaryS);
            collocationsOption = (TextView) v.findViewById(R.id.tvCollocationsS);
            cultureOption = (TextView) v.findViewById(R.id.tvCultureS);
            thesaurusOption = (TextView) v.findViewById(R.id.tvThesaurusS);
            dictionaryOption.setOnClickListener(this);
            collocationsOption.setOnClickListener(this);
            cultureOption.setOnClickListener(this);
            thesaurusOption.setOnClickListener(this);

            String type = AppPreferences.getSearchType(this);
            // The stored type is written back unchanged here only to mark the matching option and
            // relabel typeSearchText before the popup appears.
            this.setSearchType(type);

            PopupWindow popup = new PopupWindow(MainActivity.this);

            popup.setContentView(v);

            popup.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);

            popup.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);

            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAtLocation(v, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
