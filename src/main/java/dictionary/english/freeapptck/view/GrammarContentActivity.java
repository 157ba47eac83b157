/*
 * Shows the entries of one grammar category in a vertical list. onCreate reads the category as a
 * serializable WordRef under the extra GRAMMAR_CATEGORY and shows its word as the title.
 * loadContent then passes that category to GrammarStore.loadContents and fills the list from the
 * callback.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.GrammarStore;
import app.data.ResultCallback;
import app.data.model.WordLink;
import app.data.model.WordRef;
import app.ui.adapter.GrammarContentAdapter;
import app.ui.adapter.RecyclerViewHelper;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.ArrayList;

public class GrammarContentActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout topBarLayout;
    RelativeLayout contentLayout;

    ProgressBar progressBar;
    TextView titleText;
    ImageView closeButton;

    GrammarStore contentLoader=null;

    WordRef category=null;
    ArrayList<WordLink> items=new ArrayList<>();

    GrammarContentAdapter contentAdapter =null;

    RecyclerView recyclerList;

    /**
     * Must follow setContentView, because onCreate, applyStatusBarColor and loadContent use the
     * titleText, topBarLayout and recyclerList found here.
     */
    private void bindViews()
    {
        closeButton=(ImageView) findViewById(R.id.ivClose);
        wrapperLayout=(RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout=(RelativeLayout) findViewById(R.id.rlContent);
        titleText=(TextView) findViewById(R.id.tvTitle);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);

        recyclerList=(RecyclerView) findViewById(R.id.recyclerList);
        topBarLayout=(RelativeLayout) findViewById(R.id.rlTopBar);

        closeButton.setOnClickListener(this);
    }


    /**
     * Progress is shown and the list hidden until onSuccess runs. The layout manager is set on
     * every call, before the adapter arrives.
     */
    private void loadContent()
    {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);

        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);

        contentLoader.loadContents(category, new ResultCallback<ArrayList<WordLink>>() {
            @Override
            public void onSuccess(ArrayList<WordLink> items) {
                // The qualified this is needed because the callback parameter items shadows the
                // field of the same name.
                GrammarContentActivity.this.items=items;
                contentAdapter =new GrammarContentAdapter(GrammarContentActivity.this, items);
                RecyclerViewHelper.prepare(recyclerList);
                recyclerList.setAdapter(contentAdapter);

                progressBar.setVisibility(View.GONE);
                recyclerList.setVisibility(View.VISIBLE);
            }

            // Left empty, so after a failure the progress bar keeps showing and the list stays
            // hidden.
            @Override
            public void onError(ArrayList<WordLink> t) {

            }
        });
    }

    private void applyStatusBarColor()
    {
        // Parsing an invalid stored colour throws IllegalArgumentException. The status bar is
        // tinted only on API 21 and above, and the top bar always.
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
        setContentView(R.layout.activity_grammar_content);

        bindViews();
        applyStatusBarColor();

        contentLoader=new GrammarStore(this);

        // The launching screen must put a WordRef under this key. Without it, category is null and
        // the next line throws NullPointerException.
        category=(WordRef) this.getIntent().getSerializableExtra("GRAMMAR_CATEGORY");
        titleText.setText(category.getWord());
        // Must run after category is set, since loadContents is given that field.
        loadContent();

        AdBannerLoader adBannerLoader = new AdBannerLoader(GrammarContentActivity.this);
        // The banner is requested only while MainActivity.isDestroyed is true.
        if(MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }

}
