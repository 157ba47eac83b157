/*
 * Shows the user's recently searched words for the current language as a tappable list, or a "No
 * result" message when there are none. onCreate binds the views, applies the theme colors, then
 * asks DictionaryDataSource for recent words. The adapter is built only inside the success
 * callback, so the RecyclerView has no adapter until data arrives. Tapping a row opens
 * WordDetailActivity with the whole loaded list and the tapped position. An ad banner is added
 * only when MainActivity.isDestroyed is true.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.WordAdapter;
import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.model.Word;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class HistorySearchWordActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    RelativeLayout wrapperLayout, contentLayout, topBarLayout;
    ImageView closeButton, moreButton;
    ProgressBar progressBar;
    TextView notificationText;
    DictionaryDataSource searcher;
    WordAdapter wordAdapter;
    ArrayList<Word> words = new ArrayList<>();


    /**
     * Uses the saved theme color, except in night theme, where black replaces it and is also
     * painted on the wrapper and list backgrounds. Status bar tinting needs API 21 (Lollipop) or
     * newer, so older devices get only the top bar colored. Must run after bindViews because it
     * touches wrapperLayout, recyclerView and topBarLayout. Color.parseColor throws
     * IllegalArgumentException if the stored color is not a valid color string.
     */
    private void applyStatusBarColor() {
        String statusColor = AppPreferences.getThemeColor(this);
        if (AppPreferences.getTheme(this).equals("night")) {
            statusColor = "#000000";
            wrapperLayout.setBackgroundColor(Color.parseColor(statusColor));
            recyclerView.setBackgroundColor(Color.parseColor(statusColor));
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(statusColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(statusColor));
    }


    /**
     * Only the close and more buttons are given this activity as click listener, and onClick
     * handles only ivClose.
     */
    private void bindViews() {
        this.wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        this.contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        this.closeButton = (ImageView) findViewById(R.id.ivClose);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        this.notificationText = (TextView) findViewById(R.id.tvNotification);
        this.moreButton = (ImageView) findViewById(R.id.ivMore);
        this.topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        this.closeButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history_search_word);
        bindViews();
        applyStatusBarColor();
        this.searcher = new DictionaryDataSource(this);
        this.searcher.loadRecentWords(AppPreferences.getLang(this), 0, new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onError(ArrayList<Word> obj) {
            }

            @Override
            public void onSuccess(ArrayList<Word> objects) {
                // 8 is View.GONE and 0 is View.VISIBLE: a non-empty result hides the message and
                // shows the list, and the else branch does the reverse for an empty one.
                if (objects.size() > 0) {
                    notificationText.setVisibility(8);
                    recyclerView.setVisibility(0);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HistorySearchWordActivity.this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    wordAdapter = new WordAdapter(HistorySearchWordActivity.this, objects,
                            new WordAdapter.WordListener() {

                                @Override
                                public void onResultsChanged(int i) {
                                }

                                @Override
                                public void onItemClick(Word word, int i) {
                                    Intent intent = new Intent(HistorySearchWordActivity.this, WordDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The full loaded list and the tapped index travel together
                                    // inside one Bundle stored under the "WORD" extra, with an
                                    // empty "type". The receiving activity has to unpack that
                                    // bundle with the same keys.
                                    bundle.putSerializable("objects", objects);
                                    bundle.putInt("index", i);
                                    bundle.putString("type", "");
                                    intent.putExtra("WORD", bundle);
                                    startActivity(intent);
                                }

                                @Override
                                public void onLikeClick(Word word, int position) {

                                }

                            });
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(wordAdapter);
                } else {
                    notificationText.setVisibility(0);
                    notificationText.setText("No result");
                    recyclerView.setVisibility(8);
                }
            }
        });
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        // The banner is added only while MainActivity.isDestroyed is true; otherwise no ad is
        // requested on this screen.
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), this.wrapperLayout, this.contentLayout);
        }
    }
}
