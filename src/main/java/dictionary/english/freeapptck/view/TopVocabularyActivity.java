/*
 * Shows a fixed menu of six vocabulary categories in a vertical list, tinted with the user's saved
 * theme color. onCreate inflates the layout, binds the views and colors the bars, then hands a
 * hard-coded list of Label objects to TopVocabularyAdapter. The close icon finishes the screen.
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

import app.ui.adapter.TopVocabularyAdapter;
import app.data.model.Label;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class TopVocabularyActivity extends BaseActivity implements View.OnClickListener{
    ImageView closeButton;
    RelativeLayout topBarLayout;
    RecyclerView recyclerList;
    TopVocabularyAdapter adapter = null;

    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    ProgressBar progressBar;

    /**
     * Binds every view this screen touches and registers the activity as the close icon's click
     * handler. It must run before applyStatusBarColor, which reads topBarLayout.
     */
    private void initViews(){
        closeButton = (ImageView)findViewById(R.id.ivClose);
        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        topBarLayout = findViewById(R.id.rlTopBar);
        closeButton.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the saved theme string is not a valid
     * color. The status bar is tinted only on API 21 and above, where setStatusBarColor exists. It
     * takes effect only once the window draws its own system bar backgrounds and translucent
     * status is cleared. The top bar is tinted on every version.
     */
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
    public void onClick(View v) {
        int resId = v.getId();
        if(resId == R.id.ivClose){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top_vocabulary);
        initViews();
        applyStatusBarColor();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);
        // Each Label pairs a numeric id, 1 to 6 here, with its display name; the list shows them
        // in the order they are added.
        ArrayList<Label> items = new ArrayList<>();
        Label item1 = new Label(1, "Top 1500 nouns");
        Label item2 = new Label(2, "Top 1000 verbs");
        Label item3 = new Label(3, "Top 500 adjectives");
        Label item4 = new Label(4, "Top 250 adverbs");
        Label item5 = new Label(5, "Top 60 pronouns");
        Label item6 = new Label(6, "Top 50 prepositions");
        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
        items.add(item5);
        items.add(item6);
        adapter = new TopVocabularyAdapter(this, items);
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(adapter);
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        // The banner is requested only when MainActivity.isDestroyed is true, using the id string
        // R.string.ads_1 and the wrapper and content layouts.
        if(MainActivity.isDestroyed){
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }
    }
}
