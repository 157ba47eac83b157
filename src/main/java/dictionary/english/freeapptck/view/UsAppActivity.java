/*
 * Shows a list fetched by RemoteCatalog.loadMoreApps under the key "dict", with FavouriteWord
 * items shown through UsAppAdapter. The progress bar shows and the list stays hidden until a
 * success swaps them and sets the adapter. On error nothing changes, so the progress bar stays up.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.RemoteCatalog;
import app.data.ResultCallback;
import app.data.model.FavouriteWord;
import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.UsAppAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class UsAppActivity extends BaseActivity implements View.OnClickListener {
    UsAppAdapter dictionaryAdapter;
    public RecyclerView wordList;
    ProgressBar progressBar;
    ImageView closeButton;
    RelativeLayout topBar;

    /**
     * Uses the saved theme color alone; unlike the other screens here there is no black override
     * for the night theme.
     */
    private void applyStatusBarColor() {
        String color = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBar.setBackgroundColor(Color.parseColor(color));
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        wordList = (RecyclerView) findViewById(R.id.recyclerList);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_us_app);

        bindViews();

        applyStatusBarColor();

        // Loading state until the catalog reply arrives.
        progressBar.setVisibility(View.VISIBLE);
        wordList.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutMangager = new LinearLayoutManager(this);
        wordList.setLayoutManager(linearLayoutMangager);

        RemoteCatalog.loadMoreApps(this, "dict", new ResultCallback<ArrayList<FavouriteWord>>() {
            @Override
            public void onSuccess(ArrayList<FavouriteWord> favouriteWords) {

                wordList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The adapter is built only on success, so before that the list has a layout
                // manager but no adapter.
                dictionaryAdapter = new UsAppAdapter(UsAppActivity.this, favouriteWords);
                RecyclerViewHelper.prepare(wordList);
                wordList.setAdapter(dictionaryAdapter);
            }

            @Override
            public void onError(ArrayList<FavouriteWord> request1) {
                // no op
            }
        });
    }

    /**
     * Only the close button is registered, and it ends the screen.
     */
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
