/*
 * Shows a paged list of top words of one kind and lets the user search within it. The "TYPE" extra
 * picks the kind: "S" gives the spoken list and any other value the written list. Every load goes
 * through WordRepository.loadTopWords, and its result is handed to RecordPresenter.updateResults;
 * the presenter gets this activity as its listener, and onCategoriesLoaded builds a new
 * TopWordAdapter for each non-empty list. The fields words, page, wordAdapter and loadMoreListener
 * are shared by the load callbacks, the text watcher and the load-more listener. The listener is
 * attached either in onCreate, if an adapter already exists, or each time onCategoriesLoaded
 * builds one.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.LoadMoreListener;
import app.data.ResultCallback;
import app.data.WordRepository;
import app.data.model.TopWord;
import app.data.model.Word;
import app.presenter.RecordPresenter;
import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.TopWordAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class TopWordsActivity extends BaseActivity implements View.OnClickListener, TextWatcher, CategoryListListener {

    ImageView dictButton, clearSearchButton, closeButton;
    RecyclerView wordList;
    EditText searchInput;
    TextView titleText, titleView, notificationView;
    RelativeLayout resultLayout, searchBox, searchWrapper, wrapper, content;
    WordRepository wordRepository = null;
    RecordPresenter searchResultsHelper = null;
    TopWordAdapter wordAdapter = null;
    LoadMoreListener loadMoreListener = null;

    /**
     * The list the adapter shows; a fresh load replaces it, and load-more appends to it, with a
     * null entry at the end while the next page is loading.
     */
    ArrayList<TopWord> words = new ArrayList<TopWord>();
    /**
     * Value of the "TYPE" extra; .equals is called on it here, so it must be non-null.
     */
    String wordType;
    /**
     * 1-based page number sent to loadTopWords; every text change resets it to 1 and each
     * load-more adds one.
     */
    int page = 1;

    /**
     * Needs bindViews to have run first, because it writes to titleText and titleView and, through
     * applyStatusBarColor, to searchWrapper.
     */
    private void updateTitle() {
        applyStatusBarColor();
        if (wordType.equals("S")) {
            titleText.setText(getResources().getString(R.string.item_menu_topword));
            titleView.setText("Top 1000 spoken words");
        } else {
            titleText.setText(getResources().getString(R.string.item_menu_topwordw));
            titleView.setText("Top 1000 written words");
        }
    }

    private void bindViews() {
        searchWrapper = (RelativeLayout) findViewById(R.id.rlWrapSearch);
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        titleText = (TextView) findViewById(R.id.tvTopTitle);
        dictButton = (ImageView) findViewById(R.id.ivDict);
        searchInput = (EditText) findViewById(R.id.etValueSearch);
        searchBox = (RelativeLayout) findViewById(R.id.rlBoxSearch);
        resultLayout = (RelativeLayout) findViewById(R.id.rlResult);
        notificationView = (TextView) findViewById(R.id.tvNotification);
        wordList = (RecyclerView) findViewById(R.id.recyclerList);
        titleView = (TextView) findViewById(R.id.tvTitleWord);
        clearSearchButton = (ImageView) findViewById(R.id.ivCloseEditSearch);
        searchInput.addTextChangedListener(this);

        closeButton.setOnClickListener(this);
        dictButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
    }

    /**
     * Colors the status bar and the search bar from the saved theme color; the night theme
     * overrides it to black, and the string must be in a form Color.parseColor accepts, or it
     * throws.
     */
    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);
        String nightTheme = AppPreferences.getTheme(this);
        if (nightTheme.equals("night")) {
            color = "#000000"; // ensure night theme is always black

        }
        // setStatusBarColor exists from API 21, and it only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        searchWrapper.setBackgroundColor(Color.parseColor(color));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_top_wods);
        // Read before bindViews and updateTitle, because updateTitle branches on it.
        wordType = this.getIntent().getStringExtra("TYPE");

        bindViews();

        wordRepository = new WordRepository(this);
        searchResultsHelper = new RecordPresenter(this, this);

        updateTitle();
        LinearLayoutManager llm = new LinearLayoutManager(this);
        wordList.setLayoutManager(llm);


        // First page of the unfiltered list: empty query, "top" mode, page 1.
        wordRepository.loadTopWords("", "top", wordType, page, new ResultCallback<ArrayList<TopWord>>() {
            @Override
            public void onSuccess(ArrayList<TopWord> loadedWords) {
                words = loadedWords;
                searchResultsHelper.updateResults(loadedWords);
            }

            @Override
            public void onError(ArrayList<TopWord> request1) {
                // no op
            }
        });

        // Paging applies only while the search box is empty, so search results never get extra
        // pages. Example: 20 rows are shown and the user scrolls to the end; page becomes 2, a
        // null row is added at index 20, and the list holds 21 entries until the reply arrives.
        loadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (searchInput.getText().length() <= 0) {
                    page++;
                    // placeholder item while the next page loads
                    words.add(null);
                    wordAdapter.notifyItemInserted(words.size() - 1);
                    wordRepository.loadTopWords("", "top", wordType, page, new ResultCallback<ArrayList<TopWord>>() {
                        @Override
                        public void onSuccess(ArrayList<TopWord> loadedWords) {
                            // Only a non-empty page removes the placeholder, appends the new rows
                            // and ends loading; an empty page or an error leaves the placeholder
                            // and the loading state as they are.
                            if (loadedWords.size() > 0) {
                                words.remove(words.size() - 1);
                                wordAdapter.notifyItemRemoved(words.size() + 1);
                                for (int i = 0; i < loadedWords.size(); i++) {
                                    words.add(loadedWords.get(i));
                                }
                                // Refreshes every row after the append, then tells the adapter
                                // that this load is done.
                                wordAdapter.notifyDataSetChanged();
                                wordAdapter.finishLoading();
                            }
                        }

                        @Override
                        public void onError(ArrayList<TopWord> request1) {
                            // no op
                        }
                    });
                }
            }
        };
        // An adapter exists here only if the first load already reached onCategoriesLoaded;
        // otherwise onCategoriesLoaded attaches the listener when it builds the adapter.
        if (wordAdapter != null) {
            wordAdapter.setLoadMoreListener(loadMoreListener);
        }
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        // The banner is shown only while MainActivity.isDestroyed is true.
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapper, content);
        }
    }


    /**
     * Each edit resets paging and reloads from page 1. Non-empty text searches in "search" mode
     * with apostrophes removed (for example "don't" is sent as "dont"). Empty text restores the
     * top list and its title.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        int currentSize = editable.length();
        page = 1;
        if (currentSize > 0) {
            clearSearchButton.setVisibility(View.VISIBLE);

            titleView.setText("Results");

            wordRepository.loadTopWords(editable.toString().replace("'", ""), "search", wordType, page, new ResultCallback<ArrayList<TopWord>>() {
                @Override
                public void onSuccess(ArrayList<TopWord> loadedWords) {

                    words = loadedWords;
                    searchResultsHelper.updateResults(loadedWords);

                }

                @Override
                public void onError(ArrayList<TopWord> request1) {
                    // no op
                }
            });

        } else {
            // With the box empty there is nothing to clear, so the clear button is hidden.
            clearSearchButton.setVisibility(View.GONE);
            if (wordType.equals("S")) {

                titleView.setText("Top 1000 spoken words");
            } else {
                titleView.setText("Top 1000 written words");
            }
            wordRepository.loadTopWords("", "top", wordType, page, new ResultCallback<ArrayList<TopWord>>() {
                @Override
                public void onSuccess(ArrayList<TopWord> loadedWords) {
                    words = loadedWords;
                    searchResultsHelper.updateResults(loadedWords);
                }

                @Override
                public void onError(ArrayList<TopWord> request1) {
                    //no op
                }
            });

        }
    }

    /**
     * Required by TextWatcher; all work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * On an empty list it hides the list, shows "No results" and returns before building an
     * adapter, so the previous adapter stays attached but hidden. A non-empty list becomes words
     * and gets a new adapter with the load-more listener.
     */
    @Override
    public void onCategoriesLoaded(ArrayList<TopWord> words) {

        if (words.size() > 0) {
            this.words = words;
            resultLayout.setVisibility(View.VISIBLE);
            wordList.setVisibility(View.VISIBLE);
            notificationView.setVisibility(View.GONE);
        } else {
            resultLayout.setVisibility(View.GONE);
            wordList.setVisibility(View.GONE);
            notificationView.setVisibility(View.VISIBLE);
            notificationView.setText("No results");
            return;
        }

        wordAdapter = new TopWordAdapter(this, this.words, wordType, wordList, new TopWordAdapter.Listener() {
            @Override
            public void onResultsChanged(int itemCount) {
                // Called with the adapter's item count; zero, for example after filtering, hides
                // the list and shows the no_result text.
                if (itemCount == 0) {
                    TopWordsActivity.this.wordList.setVisibility(View.GONE);
                    TopWordsActivity.this.notificationView.setGravity(Gravity.CENTER_HORIZONTAL);
                    TopWordsActivity.this.notificationView.setText(getResources().getString(R.string.no_result));
                    TopWordsActivity.this.notificationView.setVisibility(View.VISIBLE);

                } else {
                    TopWordsActivity.this.wordList.setVisibility(View.VISIBLE);
                    TopWordsActivity.this.notificationView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onWordClick(TopWord word, int index) {

                // The row holds only a TopWord, so the full Word is fetched by id. It is sent as a
                // one-element list at index 0 with an empty type, inside the "WORD" bundle.
                wordRepository.loadWord(word.getId(), new ResultCallback<Word>() {
                    @Override
                    public void onSuccess(Word loadedWord) {

                        ArrayList<Word> words = new ArrayList<>();
                        words.add(loadedWord);
                        Intent i = new Intent(TopWordsActivity.this, WordDetailActivity.class);
                        Bundle extra = new Bundle();
                        extra.putSerializable("objects", words);
                        extra.putInt("index", 0);
                        extra.putString("type", "");
                        i.putExtra("WORD", extra);
                        startActivity(i);
                    }

                    @Override
                    public void onError(Word request1) {
                        // no op
                    }
                });
            }
        });
        if (loadMoreListener != null) {
            wordAdapter.setLoadMoreListener(loadMoreListener);
        }
        // Prepares the list before the new adapter is set.
        RecyclerViewHelper.prepare(wordList);
        wordList.setAdapter(wordAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * ivClose ends the screen and ivDict opens DictionaryUsActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivClose:
                finish();
                break;
            case R.id.ivDict:
                startActivity(new Intent(this, DictionaryUsActivity.class));
                break;
            case R.id.ivCloseEditSearch:
                // Clearing the text fires afterTextChanged, which reloads the top list from page
                // 1; the adapter's filter is then reset with an empty string.
                searchInput.setText("");
                wordAdapter.getFilter().filter("");
                break;

        }
    }

}
