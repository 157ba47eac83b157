/*
 * Lists the words of one vocabulary category passed in by its caller, with live search over the
 * loaded list. onCreate reads the Label from the "TYPE" extra, shows its name as the title, and
 * starts LoadVocabularyTask. That task asks WordDetailRepository for the category's words and,
 * back on the main thread, builds TopVocabularyListAdapter from them. Typing in the search box
 * runs the adapter's filter, and its result count switches the screen between the list and the
 * empty notice. Tapping a word opens TopVocabularyListDetailActivity with the word list and the
 * category as extras.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.TopVocabularyListAdapter;
import app.data.WordDetailRepository;
import app.data.ResultCallback;
import app.data.model.Label;
import app.data.model.WordList;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class TopVocabularyListActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    ImageView closeButton;
    TextView notificationText;
    RelativeLayout topBarLayout;
    RecyclerView recyclerList;
    TextView titleText;
    EditText searchInput;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    /**
     * Created in onCreate before the load task starts; doInBackground relies on it being non-null.
     */
    WordDetailRepository presenter = null;
    Label topVocabulary = null;
    TopVocabularyListAdapter adapter = null;
    /**
     * Starts as an empty list so onPostExecute can read its size even when the repository never
     * calls onSuccess. onSuccess replaces the reference rather than filling this list.
     */
    ArrayList<WordList> items = new ArrayList<>();

    ProgressBar progressBar;

    private void initViews(){
        closeButton = (ImageView)findViewById(R.id.ivClose);
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        topBarLayout = findViewById(R.id.rlTopBar);
        titleText = (TextView)findViewById(R.id.tvTitle);
        searchInput = findViewById(R.id.etValueSearch);
        notificationText = (TextView)findViewById(R.id.tvNotification);

        closeButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
    }

    private void applyStatusBarColor(){
        String colorHex = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorHex));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(colorHex));
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The adapter only exists once the list has finished loading
        if (adapter != null) {
            adapter.getFilter().filter(editable);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == R.id.ivClose){
            finish();
        }
    }

    /**
     * Runs the repository query off the main thread. The String type parameters and the null
     * result carry nothing; the loaded data reaches onPostExecute only through the items field.
     */
    public class LoadVocabularyTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... uri) {
            presenter.loadWordList(topVocabulary, new ResultCallback<ArrayList<WordList>>() {
                @Override
                public void onSuccess(ArrayList<WordList> t) {
                    items = t;
                }

                // On error items keeps its previous value, which on a first load is the empty
                // list, so the empty notice is shown.
                @Override
                public void onError(ArrayList<WordList> t) {

                }
            });
            return null;
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.GONE);
        }
        @Override
        public void onPostExecute(String result) {
            // An empty result shows the notice, yet the list is still made visible below, with no
            // rows.
            if(items.size() <= 0){
                notificationText.setVisibility(View.VISIBLE);
            }
            // The adapter is created from items as it stands at this point; afterTextChanged
            // ignores typing until this assignment happens.
            adapter = new TopVocabularyListAdapter(TopVocabularyListActivity.this, items, new TopVocabularyListAdapter.WordListener() {
                @Override
                public void onWordClick(WordList wordList, int position) {
                    Intent intent = new Intent(TopVocabularyListActivity.this, TopVocabularyListDetailActivity.class);
                    intent.putExtra("ITEM", wordList);
                    intent.putExtra("topVocabulary", topVocabulary);
                    startActivity(intent);
                }

                // count is the number of rows left after a search; zero or less swaps the list for
                // the notice, anything else swaps back.
                @Override
                public void onFilterResult(int count) {
                    if(count <= 0){
                        recyclerList.setVisibility(View.GONE);
                        notificationText.setVisibility(View.VISIBLE);
                    }else{
                        notificationText.setVisibility(View.GONE);
                        recyclerList.setVisibility(View.VISIBLE);
                    }
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
            recyclerList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_vocabulary_list);
        initViews();
        applyStatusBarColor();
        presenter = new WordDetailRepository(this);
        // Expects a Serializable Label under "TYPE"; its name is used as the title straight away.
        topVocabulary = (Label)getIntent().getSerializableExtra("TYPE");
        titleText.setText(topVocabulary.getName());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);
        // An AsyncTask instance can only be executed once, so a new one is built for each load.
        LoadVocabularyTask loader = new LoadVocabularyTask();
        loader.execute();
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        if(MainActivity.isDestroyed){
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }
}
