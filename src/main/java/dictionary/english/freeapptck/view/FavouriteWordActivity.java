/*
 * Shows the saved favourite words for the current language as a list, with a drawer menu that
 * slides in from the right and an optional ad banner. onCreate inflates the layout, binds views,
 * tints the bars and hooks the drawer fragment to drawerLayout. It then asks DictionaryDataSource
 * for the favourites, and the callback either builds a WordAdapter over a non-empty result or
 * shows a "No result" message. Tapping a row starts WordDetailActivity with the whole result list
 * and the tapped index.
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

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.model.Word;
import app.ui.adapter.RecyclerViewHelper;
import app.ui.adapter.WordAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class FavouriteWordActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout wrapperLayout;
    RelativeLayout topBarLayout;
    RelativeLayout contentLayout;

    ImageView closeButton;
    ImageView moreButton;
    ProgressBar loadingBar;
    public RecyclerView recyclerList;
    TextView notificationText;

    DrawerLayout drawerLayout=null;

    WordAdapter wordAdapter;
    DictionaryDataSource wordLoader;
    Toolbar toolbar;

    ArrayList<Word> words=new ArrayList<>();


    /**
     * Color.parseColor throws IllegalArgumentException if the stored colour string is not a valid
     * colour. The status bar is tinted only on API 21 (Lollipop) and above, while the top bar is
     * tinted on every version.
     */
    private void applyStatusBarColor() {
        String strColor=AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(strColor));
        }
        // bindViews must have run first, otherwise topBarLayout is still null here.
        topBarLayout.setBackgroundColor(Color.parseColor(strColor));
    }
    /**
     * Must be called after setContentView, since every lookup searches the inflated
     * activity_favourite_word layout.
     */
    private void bindViews() {
        wrapperLayout=(RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout=(RelativeLayout) findViewById(R.id.rlContent);
        closeButton=(ImageView) findViewById(R.id.ivClose);
        loadingBar=(ProgressBar) findViewById(R.id.progressBar);
        recyclerList=(RecyclerView) findViewById(R.id.recyclerList);
        notificationText=(TextView) findViewById(R.id.tvNotification);
        moreButton=(ImageView) findViewById(R.id.ivMore);
        drawerLayout= (DrawerLayout) findViewById(R.id.drawer_layout);
        topBarLayout=(RelativeLayout) findViewById(R.id.rlTopBar);


        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the right-hand drawer if it is open. Only when the drawer is closed
        // does the activity handle back normally, so leaving with the drawer open takes two
        // presses.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                // Uses the same right gravity that onBackPressed checks, so back closes what this
                // opens.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_word);

        bindViews();
        applyStatusBarColor();

        wordLoader=new DictionaryDataSource(this);


        // The drawer fragment is declared in the layout and found by id. The toolbar field is not
        // assigned anywhere in this class, so setupDrawer receives null for it.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, drawerLayout, toolbar);


        // The language code from preferences selects which favourites are loaded, and results
        // arrive only through the callback below.
        wordLoader.loadFavourites(AppPreferences.getLang(this), new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onSuccess(final ArrayList<Word> items) {

                // The layout manager and adapter are attached only for a non-empty result. For
                // zero items the list is hidden and the message is shown instead.
                if (items.size()>0) {
                    notificationText.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager=new LinearLayoutManager(FavouriteWordActivity.this);
                    recyclerList.setLayoutManager(layoutManager);
                    wordAdapter = new WordAdapter(FavouriteWordActivity.this, items, new WordAdapter.WordListener() {
                        @Override
                        public void onItemClick(Word item, int index) {
                            Intent intent = new Intent(FavouriteWordActivity.this, WordDetailActivity.class);
                            Bundle bundle1 = new Bundle();
                            // The list the adapter shows is serialized into the bundle, so the
                            // tapped index stays aligned with it. This requires the Word elements
                            // to be Serializable.
                            bundle1.putSerializable("objects", items);
                            bundle1.putInt("index", index);
                            bundle1.putString("type", "");

                            // The extras are nested as one bundle under the key WORD, so the
                            // receiver must read that bundle before it can get objects, index or
                            // type.
                            intent.putExtra("WORD", bundle1);
                            startActivity(intent);
                        }

                        @Override
                        public void onResultsChanged(int listSize) {
                        }

                        @Override
                        public void onLikeClick(Word word, int pos) {
                            return;
                        }
                    });

                    RecyclerViewHelper.prepare(recyclerList);
                    recyclerList.setAdapter(wordAdapter);
                }
                else {
                    notificationText.setVisibility(View.VISIBLE);
                    notificationText.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // Left empty, so on failure neither the list nor the message is updated and the views
            // keep their state from the layout.
            @Override
            public void onError(ArrayList<Word> t) {

            }
        });

        AdBannerLoader adBannerLoader = new AdBannerLoader(FavouriteWordActivity.this);
        // The banner is requested only while the static MainActivity.isDestroyed flag is true. It
        // uses the ads_1 string resource and both the wrapper and content layouts.
        if(MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapperLayout, contentLayout);
        }

    }

}
