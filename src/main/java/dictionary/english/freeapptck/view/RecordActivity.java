/*
 * Lists the saved recordings and lets the user remove them. onCreate asks DictionaryDataSource for
 * the RecordItems; only when they arrive does it build a RecordAdapter, give it a removal callback
 * and attach it to the RecyclerView. That callback deletes the record through WordRepository2,
 * then drops the row from the adapter. Before the load succeeds the list has no adapter and shows
 * nothing.
 */
package dictionary.english.freeapptck.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.WordRepository2;
import app.data.model.RecordItem;
import app.ui.adapter.RecordAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the saved voice recordings; RecordAdapter plays and shares them, and a removed row is
 * deleted here.
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView recordList;
    ImageView closeButton;
    RelativeLayout topBar;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    /**
     * Set inside onSuccess; the removal callback reads this field rather than a local, and rows
     * exist only once the adapter is attached, so the field is set by the time a row is removed.
     */
    RecordAdapter recordAdapter;
    DictionaryDataSource dataSource;
    /**
     * Created before loadRecords so that it exists when any removal callback runs.
     */
    WordRepository2 recordRepository;

    /**
     * Runs after bindViews because it tints topBar; Color.parseColor throws on a color string it
     * cannot read.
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
        recordList = (RecyclerView) findViewById(R.id.recyclerList);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        bindViews();
        applyStatusBarColor();

        recordRepository = new WordRepository2(this);
        dataSource = new DictionaryDataSource(this);
        dataSource.loadRecords(new ResultCallback<ArrayList<RecordItem>>() {
            @Override
            public void onSuccess(ArrayList<RecordItem> records) {
                recordAdapter = new RecordAdapter(RecordActivity.this, records, new RecordAdapter.RecordClickListener() {
                    @Override
                    public void onItemClick(RecordItem record, int position) {
                        // The remove button: the row and its file are deleted, then the row leaves
                        // the list.
                        recordRepository.deleteRecordFile(record);
                        // Storage is deleted first, then the adapter drops the row, so the row
                        // leaves the screen only after the delete call has returned.
                        recordAdapter.removeRecord(record);
                    }
                });
                // A RecyclerView lays out no rows without a layout manager; LinearLayoutManager
                // gives a vertical list.
                recordList.setLayoutManager(new LinearLayoutManager(RecordActivity.this));
                recordList.setAdapter(recordAdapter);
            }

            @Override
            public void onError(ArrayList<RecordItem> records) {
            }
        });

        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        // The banner is added only while MainActivity's static isDestroyed flag is true.
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClose) {
            finish();
        }
    }
}
