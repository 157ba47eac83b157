/*
 * Shows the child categories of the root Category as a plain list of names and opens
 * BaiTestTabActivity for the tapped one. onCreate asks CategoryRepository for the categories, and
 * its callback stores the list and fills the ListView from it. The stored list and the adapter
 * rows stay in the same order, which the item click relies on to turn a row position back into its
 * Category. The screen also takes the theme color, and may show a banner.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.data.CategoryRepository;
import app.data.ResultCallback;
import app.data.model.Category;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the top test categories (test_category rows with parent_id 0); a tap opens the category's
 * tests in BaiTestTabActivity.
 */
public class QuizzesEnglishActivity extends BaseActivity implements View.OnClickListener {

    ListView categoryList;
    ImageView closeButton;
    RelativeLayout topBar;
    RelativeLayout wrapperLayout;
    RelativeLayout contentLayout;

    CategoryRepository testRepository;
    /**
     * Empty until onSuccess replaces it; the list view has no adapter before then, so no row can
     * be tapped against the empty list.
     */
    ArrayList<Category> categories = new ArrayList<>();

    /**
     * Needs bindViews first, since it tints topBar; an unparsable theme color makes
     * Color.parseColor throw.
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
        categoryList = (ListView) findViewById(R.id.lvCategory);
        topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizzes_english);
        bindViews();
        applyStatusBarColor();

        testRepository = new CategoryRepository(this);
        // A Category built with no arguments has id 0, so its children are the top categories.
        testRepository.loadCategories(new Category(), new ResultCallback<ArrayList<Category>>() {
            @Override
            public void onSuccess(ArrayList<Category> result) {
                // The names are copied in list order, so row i shows categories.get(i).getName();
                // for example, three categories give rows 0 to 2 matching indexes 0 to 2.
                categories = result;
                ArrayList<String> names = new ArrayList<>();
                for (Category category : categories) {
                    names.add(category.getName());
                }
                // simple_list_item_1 shows each name as a one-line text row.
                categoryList.setAdapter(new ArrayAdapter<>(QuizzesEnglishActivity.this,
                        android.R.layout.simple_list_item_1, names));
            }

            @Override
            public void onError(ArrayList<Category> result) {
            }
        });

        // The position is used directly as an index into categories, which holds only while the
        // adapter was built from that same list.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // BaiTestTabActivity reads the category from the "TEST_CATEGORY" bundle under
                // "CATEGORY".
                Bundle bundle = new Bundle();
                // putSerializable requires Category to be Serializable; BaiTestTabActivity
                // receives a copy, not this object.
                bundle.putSerializable("CATEGORY", categories.get(position));
                Intent intent = new Intent(QuizzesEnglishActivity.this, BaiTestTabActivity.class);
                // The category bundle travels nested inside the intent as one extra.
                intent.putExtra("TEST_CATEGORY", bundle);
                startActivity(intent);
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
