/*
 * Lists the dictionary packs fetched by RemoteCatalog in a RecyclerView that sits behind a loading
 * spinner. onCreate binds views, colors the bars and prepares the list with its layout manager,
 * then starts the load. The adapter is created from the returned list only on success. A failure
 * leaves the list hidden and shows a toast.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.LongmanStoreAdapter;
import app.data.RemoteCatalog;
import app.data.ResultCallback;
import app.data.model.DictionaryInfo;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class LongmanStoreActivity extends BaseActivity implements View.OnClickListener{
    ImageView closeButton;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LongmanStoreAdapter storeAdapter = null;
    RelativeLayout topBarLayout;

    /**
     * Must run before applyStatusBarColor and the visibility changes in onCreate, which
     * dereference these fields. Only the close button gets a click listener.
     */
    private void bindViews(){
        closeButton = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerList);
        topBarLayout = findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
    }
    /**
     * Unlike the history screen there is no night-theme override. The stored theme color goes to
     * the top bar, and to the status bar on API 21 or newer. An invalid color string makes
     * Color.parseColor throw.
     */
    private void applyStatusBarColor(){
        String statusColor;
        statusColor = AppPreferences.getThemeColor(this);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(statusColor));
        }
        topBarLayout.setBackgroundColor(Color.parseColor(statusColor));
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ivClose){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_longman_store);
        bindViews();
        applyStatusBarColor();
        // The list stays hidden behind the progress bar until onSuccess swaps them. onError hides
        // the progress bar and tells the user that loading failed.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The layout manager is attached before the load starts, so onSuccess only has to supply
        // the adapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrayList<DictionaryInfo> list = new ArrayList<>();
        RemoteCatalog.loadPacks(this, new ResultCallback<ArrayList<DictionaryInfo>>() {
            @Override
            public void onSuccess(ArrayList<DictionaryInfo> objects) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // There is no empty-list branch here: whatever list the callback delivers is
                // handed to a new adapter as is.
                storeAdapter = new LongmanStoreAdapter(LongmanStoreActivity.this, objects);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(storeAdapter);
            }

            @Override
            public void onError(ArrayList<DictionaryInfo> obj) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LongmanStoreActivity.this, "Could not load dictionary packs. Please try again later.", Toast.LENGTH_LONG).show();
            }
        });
    }
}
