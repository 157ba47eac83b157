/*
 * Shows one study page: a slide-in left menu that lists categories as expandable groups of units,
 * beside a WebView that renders the selected unit's HTML inside a fixed page template built on the
 * app's study assets. onCreateView binds the views and creates the AppDataStore and
 * CategoryRepository. It then calls loadCategories, which asks the repository for categories using
 * the Category given to newInstance, loads each one's units and hands the groups to a
 * RecipeAdapter. Tapping a unit stores it in selectedItem, re-renders the WebView, flips the menu
 * and records a hit. Taps on the wrapper or content close the menu when it is open.
 */
package dictionary.english.freeapptck.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.ArrayList;

import app.data.AppDataStore;
import app.data.CategoryRepository;
import app.data.ResultCallback;
import app.data.model.Category;
import app.data.model.HitCount;
import app.data.model.Rect2;
import app.data.model.Unit;
import app.ui.RecipeAdapter;
import app.ui.RecipeGroup;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AnimationHelper;
import dictionary.english.freeapptck.utils.AppUtils;

/**
 * Registered as the click listener for the four layouts bound in initViews; onClick tells them
 * apart by view id.
 */
public class StudyPageFragment extends androidx.fragment.app.Fragment implements View.OnClickListener{

    /**
     * Page number read from the ARG_PAGE argument in onCreate.
     */
    private int pageIndex;
    /**
     * Category read from the TEST_CATEGORY argument; loadCategories passes it to the repository as
     * the query.
     */
    private Category category;

    RelativeLayout wrapper;
    RelativeLayout contentLayout;
    RelativeLayout menuLeftLayout;
    RelativeLayout leftWrapLayout;
    WebView menuWebView;
    ImageView menuArrow;
    WebView webView;
    WebSettings webSettings;
    RecyclerView categoryRecycler;

    /**
     * Built in loadCategories once the category list arrives, and replaced on each call.
     */
    private RecipeAdapter adapter;

    CategoryRepository dataSource;
    Rect2 configCache = null;
    /**
     * Created in onCreateView; sendPostStats dereferences it on every unit tap.
     */
    AppDataStore apiClient = null;
    AnimationHelper animator = new AnimationHelper();

    /**
     * Unit whose HTML the WebView shows; it is null until the first category's units arrive or a
     * unit is tapped, and loadHtml dereferences it without a check.
     */
    Unit selectedItem = null;
    int selectedIndex = 0;

    /**
     * Inflated layout; initViews looks up every view from it, so it must be set first.
     */
    View rootView;

    /**
     * Looks up the views, makes the four layouts report clicks to onClick, and sets both WebViews
     * to use a wide viewport with JavaScript and DOM storage enabled.
     */
    private void initViews(){

        wrapper = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        menuLeftLayout = (RelativeLayout) rootView.findViewById(R.id.rlMenuLeft);
        leftWrapLayout = (RelativeLayout) rootView.findViewById(R.id.rlWrapLeft);

        menuWebView = (WebView) rootView.findViewById(R.id.webviewMenu);
        menuArrow = (ImageView) rootView.findViewById(R.id.ivMenuLeft);

        webView = (WebView) rootView.findViewById(R.id.webview);
        categoryRecycler = (RecyclerView) rootView.findViewById(R.id.reListCategory);

        menuLeftLayout.setOnClickListener(this);
        leftWrapLayout.setOnClickListener(this);
        wrapper.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        // webSettings holds the menu WebView's settings only until the block below rebinds it, so
        // after initViews it refers to the content WebView's settings.
        webSettings = menuWebView.getSettings();
        menuWebView.getSettings().setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        menuWebView.getSettings().setDomStorageEnabled(true);
        menuWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);


        //init webview
        webSettings = webView.getSettings();
        webView.getSettings().setUseWideViewPort(true);
        // The template in loadHtml loads jQuery and activity scripts, which need JavaScript
        // enabled here.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * Rebuilds the whole page on each call through loadDataWithBaseURL, so the previous unit's
     * document and its script state are replaced.
     */
    private void loadHtml() {

        String activityHtml = selectedItem.getImageUrl();
        webView.getSettings().setAllowFileAccess(true);

        //load webview
        webView.loadDataWithBaseURL("file:///android_asset/study",
                "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "\t<title></title>\n" +
                        "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                        "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                        "    \n" +
                        "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                        "   \n" +
                        "    <link href=\"study/css/reset.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"study/css/chosen.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"study/css/ldo.activity-center.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"study/css/ldo.activity.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"study/css/style.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                        "\n" +
                        "<script type=\"text/javascript\">\n" +
                        "        _title_short = 'ldoce6';\n" +
                        "    </script>\n" +
                        "    <script type=\"text/javascript\">\n" +
                        "        _title_short = 'ldoce6';\n" +
                        "        _popup_title_short = 'ldoce6';\n" +
                        "    </script><script src=\"file:///android_asset/study/js/jquery.min.js\"></script>" +
                        "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/chosen.jquery.js\"></script>\n" +
                        "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/study/js/jquery-ui-1.10.3.custom.min.js\"></script>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/jquery.ui.touch-punch.min.js\"></script>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/udo.dblclk.js\"></script>\n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/ldo.activity.js\"></script>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\t<div  id=\"container\"><div id=\"content-container\">\n" +
                        "            <div id=\"content_shadow_left\">\n" +
                        "                <div id=\"content_shadow_right\">\n" +
                        "                    <div id=\"content\">\n" +
                        "                        <div id=\"inner-content\">\n" +
                        "                           \n" +
                        "                            <div id=\"subview_container\">\n" +
                        "\n" +
                        "                                <script type=\"text/javascript\">\n" +
                        "                                    _menu_id = 'study_centre';\n" +
                        "                                </script>\n" +
                        "\n" +
                        "                                <div id=\"dict_content\">\n" +
                        "                              \n" +
                        "                                    <div id=\"activityengine_container\">\n" +
                        "                                        <div id=\"activity_container\">\n" +
                        "                                            <div id=\"activity_area\">"+
                        activityHtml +
                        "</div>\n" +
                        "                                        </div>\n" +
                        "                                    </div>\n" +
                        "                                </div>\n" +
                        "                            </div>\n" +
                        "                        </div>\n" +
                        "                    </div>\n" +
                        "                </div>\n" +
                        "            </div>\n" +
                        "        </div></div>\n" +
                        "    \n" +
                        "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/init_t.js\"></script>\n" +

                        "</body>\n" +
                        "</html>", "text/html", "utf-8", null);
    }

    /**
     * Two-stage load: the repository returns categories for the current Category, then each one's
     * units are fetched and wrapped in a RecipeGroup. An error at the first stage leaves no
     * adapter set, and an error for one category's units leaves that group out.
     */
    private void loadCategories() {
        // The same list is given to the adapter below; the unit callbacks append to it, so group
        // order follows the order in which those callbacks run.
        final ArrayList<RecipeGroup> groups = new ArrayList<>();
        dataSource.loadCategories(category,new ResultCallback<ArrayList<Category>>() {

            @Override
            public void onError(ArrayList<Category> result) {
            }

            @Override
            public void onSuccess(ArrayList<Category> result) {
              // Issues one loadUnits request per category, so three categories give three requests
              // and at most three groups; index is copied into a final local so the inner callback
              // can read it.
              for (int i=0;i<result.size();i++){

                    final int index = i;
                    dataSource.loadUnits(result.get(i), new ResultCallback<ArrayList<Unit>>() {

                        @Override
                        public void onError(ArrayList<Unit> units) {
                        }
                        @Override
                        public void onSuccess(ArrayList<Unit> units) {


                            // The group takes its title from the category at the same index in
                            // result.
                            RecipeGroup group = new RecipeGroup(result.get(index).getName(), units);

                            groups.add(group);



                            // the first unit of the first category is shown initially
                            if(index == 0){
                                // Assumes the first category has at least one unit, since get(0)
                                // on an empty list throws IndexOutOfBoundsException.
                                selectedItem = units.get(0);
                                loadHtml();
                            }
                        }
                    });
                }


                adapter = new RecipeAdapter(getActivity(), groups, new RecipeAdapter.OnIngredientClickListener() {
                    @Override
                    public void onIngredientClick(Unit unit, int rowNumber, int columnNumber) {

                        selectedItem  = unit;
                        loadHtml();
                        // toggleMenu flips the menu's visibility after each pick, then
                        // sendPostStats records the hit.
                        toggleMenu();
                        sendPostStats();
                    }
                });


                // keep each group's state in step when it is expanded or collapsed
                adapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                    @Override
                    public void onParentExpanded(int groupPosition) {
                        // groupPosition is used as an index into groups; both handlers flip the
                        // same flag, so the stored state matches the screen only while expand and
                        // collapse events alternate for that group.
                        groups.get(groupPosition).toggleExpanded();
                    }

                    @Override
                    public void onParentCollapsed(int groupPosition) {
                        groups.get(groupPosition).toggleExpanded();
                    }
                });
                categoryRecycler.setAdapter(adapter);
                // LinearLayoutManager defaults to vertical, so the groups lay out as one scrolling
                // list.
                categoryRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        });

    }

    /**
     * Records one hit under the key "post"; both outcomes are ignored, so a failed call has no
     * visible effect.
     */
    private void sendPostStats(){
        apiClient.recordHit("post", new ResultCallback<HitCount>() {
            @Override
            public void onError(HitCount result) {
            }
            @Override
            public void onSuccess(HitCount result) {
            }
        });
    }

    /**
     * Shows the menu when it is GONE and hides it otherwise; any other visibility, such as
     * INVISIBLE, takes the hide branch.
     */
    private void toggleMenu(){

        if(leftWrapLayout.getVisibility() == View.GONE) {
            leftWrapLayout.setVisibility(View.VISIBLE);
            animator.playAnimation(getActivity(), leftWrapLayout,R.anim.slide_show_right);
            // menuLeftLayout is animated only when the menu is shown; on hide, only leftWrapLayout
            // slides out.
            animator.playAnimation(getActivity(), menuLeftLayout,R.anim.slide_show_right);
            // arr_pre marks the open menu and arr_next the closed one, matching the close branches
            // in onClick.
            menuArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_pre));
        }else{
            leftWrapLayout.setVisibility(View.GONE);
            animator.playAnimation(getActivity(), leftWrapLayout,R.anim.slide_hide_left);
            menuArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_next));
        }

    }

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number and category.
     */
    public static StudyPageFragment newInstance(int page, Category cat) {
        // These keys must match the ones onCreate reads back.
        Bundle args = new Bundle();
        // putSerializable requires Category to be Serializable; onCreate casts it back.
        args.putInt("ARG_PAGE", page);
        args.putSerializable("TEST_CATEGORY",cat);
        StudyPageFragment fragment = new StudyPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is built without newInstance, and the next line
        // then throws.
        Bundle args = getArguments();
        pageIndex = args.getInt("ARG_PAGE");
        category = (Category) args.getSerializable("TEST_CATEGORY");

        AppUtils.hideStatusBar(getActivity());
    }

    /**
     * Only rlMenuLeft toggles the menu; rlWrapper and rlContent can only close it, and taps on
     * rlWrapLeft match no branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(R.id.rlMenuLeft == id)
            toggleMenu();
        else if(R.id.rlWrapper == id || R.id.rlContent == id){
            // Both branches repeat the hide steps of toggleMenu, guarded so that a tap with the
            // menu already closed does nothing.
            if(id == R.id.rlWrapper) {
                if(leftWrapLayout.getVisibility() == View.VISIBLE){
                    leftWrapLayout.setVisibility(View.GONE);
                    animator.playAnimation(getActivity(), leftWrapLayout, R.anim.slide_hide_left);
                    menuArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_next));
                }
            }else if(id == R.id.rlContent){
                if(leftWrapLayout.getVisibility() == View.VISIBLE){
                    leftWrapLayout.setVisibility(View.GONE);
                    animator.playAnimation(getActivity(),leftWrapLayout,R.anim.slide_hide_left);
                    menuArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arr_next));
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to container, because onCreateView returns the view and the
        // fragment manager attaches it.
        rootView = inflater.inflate(R.layout.fragment_page, container, false);
        // Must run before loadCategories, whose callbacks use webView and categoryRecycler.
        initViews();

        // apiClient and dataSource must exist before loadCategories runs and before any unit tap,
        // since both use them.
        apiClient = new AppDataStore(getActivity());
        configCache = apiClient.loadAds();
        dataSource = new CategoryRepository(getActivity());

        loadCategories();

        AdBannerLoader bannerLoader = new AdBannerLoader(getActivity());
        bannerLoader.showBanner(getResources().getString(R.string.ads_1),wrapper,contentLayout);

        return rootView;
    }
}
