/*
 * Lets the user pick a color from a fixed palette and returns it to the calling activity. onCreate
 * binds views, fills colorCodes, builds the grid adapter over that same list, tints the status and
 * top bars, and loads a banner ad. addColorCodes must run before setupGrid because the click
 * handler indexes colorCodes by grid position. Tapping a cell puts its hex string under "COLOR" in
 * the result intent with SettingActivity.COLOR_RESULT_CODE and finishes. The close button finishes
 * without setting a result, so the caller gets RESULT_CANCELED.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.adapter.ColorAdapter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;

import java.util.ArrayList;

public class ColorActivity extends BaseActivity implements View.OnClickListener {
    GridView gridView;

    /**
     * Null until setupGrid builds it.
     */
    ColorAdapter colorAdapter = null;

    RelativeLayout wrapperLayout;

    RelativeLayout contentLayout;

    RelativeLayout topBarLayout;

    WebView webView;

    ImageView closeButton;

    /**
     * Hex strings in "#RRGGBB" form; grid position N shows and returns entry N. Values are not
     * unique, so a cell is identified by its position, not its value.
     */
    ArrayList<String> colorCodes = new ArrayList<>();

    /**
     * Appends 49 entries; it is called once per onCreate, and calling it again would append them a
     * second time.
     */
    private void addColorCodes(){
        colorCodes.add("#F1948A");
        colorCodes.add("#C39BD3");
        colorCodes.add("#7FB3D5");
        colorCodes.add("#5499C7");
        colorCodes.add("#85C1E9");

        colorCodes.add("#48C9B0");
        colorCodes.add("#45B39D");
        colorCodes.add("#7DCEA0");
        colorCodes.add("#82E0AA");
        colorCodes.add("#F7DC6F");

        colorCodes.add("#F39C12");
        colorCodes.add("#F8C471");
        colorCodes.add("#F39C12");
        colorCodes.add("#EB984E");
        colorCodes.add("#E59866");

        colorCodes.add("#D35400");
        colorCodes.add("#C0392B");
        colorCodes.add("#9B59B6");
        colorCodes.add("#7D3C98");
        colorCodes.add("#2471A3");

        colorCodes.add("#3498DB");
        colorCodes.add("#1ABC9C");
        colorCodes.add("#16A085");
        colorCodes.add("#27AE60");
        colorCodes.add("#2ECC71");

        colorCodes.add("#F1C40F");
        colorCodes.add("#F39C12");
        colorCodes.add("#E67E22");
        colorCodes.add("#D35400");
        colorCodes.add("#A93226");

        colorCodes.add("#CB4335");
        colorCodes.add("#76448A");
        colorCodes.add("#6C3483");
        colorCodes.add("#1F618D");
        colorCodes.add("#21618C");

        colorCodes.add("#21618C");
        colorCodes.add("#117864");
        colorCodes.add("#0E6655");
        colorCodes.add("#196F3D");
        colorCodes.add("#1D8348");

        colorCodes.add("#9A7D0A");
        colorCodes.add("#9C640C");
        colorCodes.add("#935116");
        colorCodes.add("#873600");
        colorCodes.add("#2C3E50");

        colorCodes.add("#34495E");
        colorCodes.add("#212F3C");
        colorCodes.add("#7F8C8D");
        colorCodes.add("#1B2631");
    }

    private void initViews() {
        wrapperLayout = (RelativeLayout) findViewById(R.id.rlWrapper);
        contentLayout = (RelativeLayout) findViewById(R.id.rlContent);
        topBarLayout = (RelativeLayout) findViewById(R.id.rlTopBar);
        webView = (WebView) findViewById(R.id.webview);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        gridView = (GridView) findViewById(R.id.gridview);
        closeButton.setOnClickListener(this);
    }

    /**
     * The adapter and the click handler share colorCodes, so positions line up. Example: tapping
     * the third cell returns colorCodes.get(2), "#7FB3D5".
     */
    private void setupGrid() {
        colorAdapter = new ColorAdapter(this, R.layout.adapter_item_color_gripview, colorCodes);
        gridView.setAdapter(colorAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching intent as the result carrier, so any extras it arrived with
                // travel back too.
                Intent intent = getIntent();
                intent.putExtra("COLOR", colorCodes.get(position));
                // The caller has to check for this custom code, not RESULT_OK, to read the chosen
                // color.
                setResult(SettingActivity.COLOR_RESULT_CODE, intent);
                finish(); //finishing activity
            }
        });
    }

    /**
     * Tints the status bar on API 21 and up, where setStatusBarColor exists; the top bar is tinted
     * on every version. An invalid stored color string makes parseColor throw.
     */
    private void applyTheme() {
        String themeColor = AppPreferences.getThemeColor(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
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
        setContentView(R.layout.activity_color);
        initViews();
        addColorCodes();
        setupGrid();
        applyTheme();

        // Runs last, once wrapperLayout and contentLayout are bound; the banner uses the ad unit
        // string in the ads_2 resource.
        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        adBannerLoader.showBanner(getResources().getString(R.string.ads_2), wrapperLayout, contentLayout);
    }
}
