/*
 * Lists the words of one topic, which arrives as a serializable "TOPIC" extra. onCreate binds the
 * views, colors the bars, reads the topic into the title and asks
 * DictionaryDataSource.loadTopicWords for its words. The adapter is built inside the success
 * callback, and only when the list is non-empty. Tapping a word opens WordDetailActivity with the
 * whole list and the tapped position.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.model.Topic;
import app.data.model.Word;
import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.WordAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class TopicWordActivity extends BaseActivity implements View.OnClickListener {

    TextView titleView, notificationView;
    WordAdapter wordAdapter;
    DictionaryDataSource topicWordService;
    RelativeLayout wrapper, content;
    ProgressBar progressBar;
    public RecyclerView wordList;
    Topic topic = null;
    ImageView closeButton, moreButton;
    ArrayList<Word> words = new ArrayList<>();
    RelativeLayout topBar;

    /**
     * The night theme forces black; the color string must be one that Color.parseColor accepts.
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

    private void bindViews() {
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        wordList = (RecyclerView) findViewById(R.id.recyclerList);
        notificationView = (TextView) findViewById(R.id.tvNotification);
        moreButton = (ImageView) findViewById(R.id.ivMore);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        titleView = (TextView) findViewById(R.id.tvTitle);

        // Only the close button is handled in onClick; clicks from moreButton fall through its
        // switch.
        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_word);

        bindViews();

        applyStatusBarColor();

        topicWordService = new DictionaryDataSource(this);

        // The extra must be present, because getName is called on it straight away.
        topic = (Topic) this.getIntent().getSerializableExtra("TOPIC");
        titleView.setText("Topic "+topic.getName());

        topicWordService.loadTopicWords(topic, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> words) {
                // An empty result shows "No result" and returns before a layout manager or adapter
                // is set.
                if (words.size() > 0) {
                    notificationView.setVisibility(View.GONE);
                    wordList.setVisibility(View.VISIBLE);
                } else {
                    notificationView.setVisibility(View.VISIBLE);
                    notificationView.setText("No result");
                    wordList.setVisibility(View.GONE);
                    return;
                }


                LinearLayoutManager linearLayoutMangager = new LinearLayoutManager(TopicWordActivity.this);
                wordList.setLayoutManager(linearLayoutMangager);

                // The onResultsChanged and onLikeClick callbacks do nothing on this screen.
                wordAdapter = new WordAdapter(TopicWordActivity.this, words, new WordAdapter.WordListener() {
                    @Override
                    public void onResultsChanged(int itemCount) {

                    }

                    @Override
                    public void onLikeClick(Word word, int index) {

                    }

                    @Override
                    public void onItemClick(Word w, int i) {

                        Intent intent = new Intent(TopicWordActivity.this, WordDetailActivity.class);
                        Bundle extra = new Bundle();
                        // Sends the whole loaded list with the tapped index. This is the
                        // callback's parameter, which shadows the words field; the field itself
                        // stays empty.
                        extra.putSerializable("objects", words);
                        extra.putInt("index", i);
                        extra.putString("type", "");
                        intent.putExtra("WORD", extra);
                        startActivity(intent);
                    }
                });
                RecyclerViewHelper.prepare(wordList);
                wordList.setAdapter(wordAdapter);

            }

            @Override
            public void onError(ArrayList<Word> request1) {
            }
        });

        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        // The banner is shown only while MainActivity.isDestroyed is true.
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapper, content);
        }
    }

    /**
     * Back first closes the right-side drawer if it is open, and only otherwise leaves the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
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
