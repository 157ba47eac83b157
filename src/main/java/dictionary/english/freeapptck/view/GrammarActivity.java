/*
 * Lists grammar categories from GrammarStore in a two-column grid. onCreate binds views, tints the
 * bars, sets the grid layout manager and calls loadCategories. That method shows the progress bar
 * while the store works and swaps it for the list once the callback delivers the categories. An ad
 * banner is added when the shared flag allows it.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.GrammarStore;
import app.data.ResultCallback;
import app.data.model.WordRef;
import app.ui.adapter.GrammarCategoryAdapter;
import app.ui.adapter.RecyclerViewHelper;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class GrammarActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout topBarLayout;
    RelativeLayout contentLayout;

    ProgressBar progressBar;
    ImageView closeButton;

    GrammarStore contentLoader=null;
    GrammarCategoryAdapter categoryAdapter=null;

    RecyclerView recyclerList;
    ArrayList<WordRef> categories=new ArrayList<>();

    private void bindViews()
    {
        closeButton=(ImageView) findViewById(R.id.ivClose);
        wrapperLayout=(RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout=(RelativeLayout) findViewById(R.id.rlContent);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);

        recyclerList=(RecyclerView) findViewById(R.id.recyclerList);
        topBarLayout=(RelativeLayout) findViewById(R.id.rlTopBar);

        closeButton.setOnClickListener(this);
    }

    /**
     * Only span counts 1 and 2 are handled; any other value returns null. For 2, the lookup passed
     * to setSpanSizeLookup returns 1 for every position.
     */
    private GridLayoutManager createLayoutManager(int spanCount) {
        if (spanCount == 2) {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every item takes one of the two columns, so categories fill the grid two per
                    // row in order.
                    return 1;
                }
            });
            return manager;
        }
        else if (spanCount == 1) {
            GridLayoutManager manager = new GridLayoutManager(this, 1);
            return manager;
        }
        else {
            return null;
        }
    }


    /**
     * Shows the progress bar and hides the list until onSuccess runs. Each success replaces the
     * categories field and builds a new adapter over the delivered list.
     */
    private void loadCategories()
    {
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);

        contentLoader.loadCategories(new ResultCallback<ArrayList<WordRef>>() {
            @Override
            public void onSuccess(ArrayList<WordRef> items) {
                categories=items;
                categoryAdapter=new GrammarCategoryAdapter(GrammarActivity.this, items);
                RecyclerViewHelper.prepare(recyclerList);
                recyclerList.setAdapter(categoryAdapter);

                progressBar.setVisibility(View.GONE);
                recyclerList.setVisibility(View.VISIBLE);
            }

            // Left empty, so after a failure the progress bar stays visible and the list stays
            // hidden.
            @Override
            public void onError(ArrayList<WordRef> t) {

            }
        });
    }

    private void applyStatusBarColor()
    {
        // Color.parseColor throws IllegalArgumentException on an invalid stored colour. The status
        // bar is tinted only on API 21 and above and the top bar on every version, which needs
        // bindViews to have run.
        String strColor= AppPreferences.getThemeColor(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(strColor));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(strColor));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ivClose:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar);

        bindViews();
        applyStatusBarColor();

        contentLoader=new GrammarStore(this);

        // The layout manager is set before loading so the list can lay out rows as soon as the
        // adapter is attached. Passing 2 selects the two-column grid.
        recyclerList.setLayoutManager(createLayoutManager(2));
        loadCategories();

        AdBannerLoader adBannerLoader = new AdBannerLoader(GrammarActivity.this);
        // The banner is requested only while MainActivity.isDestroyed is true.
        if(MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }

}
