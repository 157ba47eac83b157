/*
 * Shows a list that RemoteCatalog loads under the key "dict", with a spinner shown until it
 * arrives. onCreate binds views, themes the bars, shows the progress bar, hides the list and sets
 * a vertical layout manager, then starts the load. On success the callback swaps visibility and
 * attaches a RecommendAdapter over the result. On error nothing changes, so the spinner stays and
 * the list stays hidden. Night theme forces a black status bar and top bar instead of the stored
 * theme color.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.RecommendAdapter;
import app.data.RemoteCatalog;
import app.data.ResultCallback;
import app.data.model.FavouriteWord;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class DictionaryUsActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout topBarLayout;

    ImageView closeButton;

    ProgressBar progressBar;

    RecyclerView recyclerList;

    /**
     * Null until the first successful load.
     */
    RecommendAdapter dictionaryAdapter = null;

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
    }

    /**
     * The stored color is read first and then overridden only when the theme is exactly "night".
     */
    private void applyTheme() {
        String themeColor = AppPreferences.getThemeColor(this);
        if (AppPreferences.getTheme(this).equals("night")) {
            themeColor = "#000000";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Only on API 21 and up, where the status bar color can be set.
            window.setStatusBarColor(Color.parseColor(themeColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(themeColor));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_us);
        initViews();
        applyTheme();
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        // The layout manager is set before any data arrives, so the list can lay out as soon as
        // the adapter is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);
        RemoteCatalog.loadMoreApps(this, "dict", new ResultCallback<ArrayList<FavouriteWord>>() {
            @Override
            public void onSuccess(ArrayList<FavouriteWord> result) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // A new adapter is built on every success call; DictionaryUsActivity.this is
                // needed because plain `this` here is the callback.
                dictionaryAdapter = new RecommendAdapter(DictionaryUsActivity.this, result);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(dictionaryAdapter);
            }

            // Leaves the progress bar visible and the list hidden.
            @Override
            public void onError(ArrayList<FavouriteWord> result) {

            }
        });
    }
}
