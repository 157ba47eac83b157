/*
 * Shows a test category screen with three parts: a side WebView menu listing the category's child
 * categories, a content WebView that renders the note of one chapter item, and a voice recorder
 * with replay and save. onCreate binds the views, applies the theme colour, creates the
 * repositories and presenter, then builds the menu. Item lists arrive through onItemsLoaded, which
 * renders the note at itemIndex and rebuilds the menu. Recording runs through toggleRecordPlay,
 * handleRecordPermission (or onRequestPermissionsResult after a permission prompt) and
 * startRecording, and stopping goes through stopRecording. Two one-second Handler chains count
 * recording time up and replay time down while their icons stay selected.
 */
package dictionary.english.freeapptck.view;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.data.AppDataStore;
import app.data.CategoryRepository;
import app.data.ResultCallback;
import app.data.WordRepository2;
import app.data.model.Category;
import app.data.model.Chapter;
import app.data.model.ChapterItem;
import app.data.model.Rect2;
import app.data.model.RecordItem;
import app.presenter.QuizPresenter;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.AnimationHelper;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.InputDialog;
import dictionary.english.freeapptck.utils.PermissionUtils;
import dictionary.english.freeapptck.utils.RecordingUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class BaiTestActivity extends BaseActivity implements View.OnClickListener, ListLoadListener {

    Rect2 dataHolder = null;
    AppDataStore dbHelper = null;

    ImageView closeIcon,nextIcon,prevIcon,voiceIcon,likeIcon,recordPlayIcon,replayIcon,moreIcon;
    TextView notificationText,nextText,prevText,wordText,destinationText,recordTimeText,saveText,replayTimeText;
    RelativeLayout wrapperLayout,contentLayout,prevLayout,nextLayout,likeLayout,voiceLayout,downloadPopupLayout,recordLayout,topBarLayout,tongLayout,
            copyLayout,sizeLayout,menuLeftLayout,wrapLeftLayout,wrapLeft2Layout;
    ProgressBar progressBar;
    WebView contentWebView,menuWebView;
    WebSettings webSettings;
    LinearLayout recordContainer;

    Chapter currentItem = null;
    ArrayList<ChapterItem> items = new ArrayList<ChapterItem>();
    /**
     * itemIndex picks which entry of items onItemsLoaded renders, and a menu link "/item/N" sets
     * it. Prev and next change currentIndex and reset itemIndex to 0.
     */
    int currentIndex,itemIndex=0;

    CategoryRepository testRepository;
    Category testCategory = null;
    QuizPresenter presenter;

    AppBarLayout appBar;
    CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Static, so the path of the latest recording is shared by every instance. startRecording sets
     * it, and startPlayer and the save dialog read it.
     */
    private static String recordPath;

    /**
     * Seconds counted by startRecordTimer. startPlayer copies this value into replaySeconds so the
     * replay countdown lasts as long as the recording.
     */
    private Integer recordSeconds = 0;
    private Integer replaySeconds = 0;
    /**
     * Created with the activity, so it uses the looper of the thread that constructs the activity.
     * The timer runnables therefore touch views on that thread.
     */
    private final Handler handler = new Handler();

    WordRepository2 recordManager ;
    InputDialog saveDialog = null;
    RecordItem currentRecord = null;

    /**
     * Releases the player and deselects the replay icon. The deselection also ends the replay
     * countdown chain at its next tick.
     */
    private void stopPlayer() {

        if (player != null) {
            player.release();
        }

        player = null;
        replayIcon.setSelected(false);
    }

    /**
     * Stops only when both a recorder and a pending RecordItem exist. The item gets its id from
     * fillRecordId before the recorder stops.
     */
    private void stopRecording() {
        try {
            if (null != recorder && currentRecord != null) {
                currentRecord = recordManager.fillRecordId(currentRecord);
                recorder.stop();
                recorder.release();
                recorder = null;
            }
        } catch (RuntimeException ise) {
            ise.printStackTrace();
            if (null != recorder) {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Each tick reposts itself while replayIcon stays selected, counting replaySeconds down once
     * per second. With replaySeconds 3 the text shows 2, 1 and 0 over three seconds. On the fourth
     * tick the text hides and the player stops.
     */
    private void startReplayCountdown() {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (replayIcon.isSelected()) {
                    if (replaySeconds > 0) {
                        replayTimeText.setVisibility(View.VISIBLE);
                        replaySeconds--;
                        replayTimeText.setText(RecordingUtils.formatElapsed(replaySeconds));
                        startReplayCountdown();
                    } else {
                        replayTimeText.setVisibility(View.GONE);
                        replayIcon.setSelected(false);
                        stopPlayer();
                    }
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Reposts itself every second and adds one to recordSeconds only while recordPlayIcon is
     * selected. Deselecting the icon lets the chain end at its next tick.
     */
    private void startRecordTimer(){
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (recordPlayIcon.isSelected()){
                    recordSeconds++;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
                    startRecordTimer();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Flips the record icon and then starts or stops recording. Replay and save stay disabled
     * while recording is on, so neither can touch a file that is still being written.
     */
    private void toggleRecordPlay(){

        boolean isSelected = !recordPlayIcon.isSelected();
        recordPlayIcon.setSelected(isSelected);
        handleRecordPermission(isSelected);

        recordTimeText.setSelected(isSelected);
        replayIcon.setEnabled(!isSelected);
        saveText.setEnabled(!isSelected);
    }

    private void bindViews(){

        wrapperLayout = findViewById(R.id.rlWrapper);
        contentLayout = findViewById(R.id.rlContent);
        notificationText = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);

        closeIcon = findViewById(R.id.ivClose);
        contentWebView = findViewById(R.id.webview);
        webSettings = contentWebView.getSettings();
        destinationText = findViewById(R.id.tvDestination);
        prevLayout = findViewById(R.id.rlPrev);
        nextLayout = findViewById(R.id.rlNext);
        prevIcon = findViewById(R.id.ivPrev);
        prevText = findViewById(R.id.tvPrev);
        nextIcon = findViewById(R.id.ivNext);
        nextText = findViewById(R.id.tvNext);
        wordText = findViewById(R.id.tvWord);
        voiceIcon = findViewById(R.id.ivVoice);
        likeIcon = findViewById(R.id.ivLike);
        likeLayout = findViewById(R.id.rlLike);
        voiceLayout = findViewById(R.id.rlVoice);
        downloadPopupLayout = findViewById(R.id.rlPopupDownMp3);
        recordPlayIcon = findViewById(R.id.ivRecordPlay);
        recordLayout = findViewById(R.id.rlRecord);
        replayIcon = findViewById(R.id.ivRecordReplay);
        recordTimeText = findViewById(R.id.tvRecordTime);
        saveText = findViewById(R.id.tvRecordSave);
        replayTimeText = findViewById(R.id.tvRecordReplay);
        recordContainer = findViewById(R.id.lnRecord);
        moreIcon = findViewById(R.id.ivMore);
        appBar = findViewById(R.id.appbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        toolbar = findViewById(R.id.detail_toolbar);
        copyLayout = findViewById(R.id.rlCopy);

        topBarLayout = findViewById(R.id.rlTopBar);
        tongLayout = findViewById(R.id.rlTong);
        sizeLayout = findViewById(R.id.rlSize);
        menuLeftLayout = findViewById(R.id.rlMenuLeft);
        wrapLeftLayout = findViewById(R.id.rlWrapLeft);
        wrapLeft2Layout = findViewById(R.id.rlWrapLeft2);
        menuWebView = findViewById(R.id.webviewMenu);


        closeIcon.setOnClickListener(this);
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        recordPlayIcon.setOnClickListener(this);
        replayIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        recordContainer.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        menuLeftLayout.setOnClickListener(this);
        wrapLeftLayout.setOnClickListener(this);
        wrapLeft2Layout.setOnClickListener(this);

    }

    private void loadCurrentItem(){


        showMenu();
    }

    /**
     * Builds an unordered list with one h3 entry per category returned for testCategory and wraps
     * it in an accordion page. The one-element array lets the anonymous callback append to the
     * same string.
     */
    private void showMenu(){

        // one-element array so the callback can append to it
        final String[] content = {""};
        content[0] +="<ul>";

        testRepository.loadCategories(testCategory, new ResultCallback<ArrayList<Category>>() {
            @Override
            public void onError(ArrayList<Category> result) {

            }

            @Override
            public void onSuccess(ArrayList<Category> result) {
                for (int i = 0; i < result.size(); i++) {
                    content[0] += "<li><h3>" + result.get(i).getName() + "</h3></li>";
                }
            }
        });


        content[0] +="</ul>";

        final String finalHtml = content[0];

        String finalhtml = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"study/css/menu.css\" rel=\"stylesheet\" type=\"text/css\" />\n\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/study/js/menu.js\"></script>\n" +

                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"accordian\">"+finalHtml+"</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";
        menuWebView.getSettings().setAllowFileAccess(true);
        menuWebView.loadDataWithBaseURL("file:///android_asset/study", finalhtml, "text/html", "utf-8", null);
        menuWebView.setVisibility(View.VISIBLE);
        menuWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {

            }


            // A link path such as "/item/5" sets itemIndex to 5 and reloads. Returning true keeps
            // the menu WebView from navigating for every link.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                URL url2;
                try {
                    url2 = new URL(url);
                    if (url2.getPath().startsWith("/item/")){
                        String strItemId = url2.getPath().replace("/item/","");
                        itemIndex = Integer.parseInt(strItemId);
                        loadCurrentItem();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    private void toggleVoice(){
        if (!voiceIcon.isSelected()){
            voiceIcon.setSelected(true);
            recordLayout.setVisibility(View.VISIBLE);
        } else {
            voiceIcon.setSelected(false);
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The stored theme colour must be a string that Color.parseColor accepts, such as "#025197".
     * It tints the status bar on Lollipop and later, and the top bar on every version.
     */
    private void applyTheme(){

        String color = AppPreferences.getThemeColor(this);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        topBarLayout.setBackgroundColor(Color.parseColor(color));

    }

    /**
     * Sends the icon's current state as 1 for selected or 0 otherwise, then shows whatever state
     * the presenter returns through onSuccess.
     */
    private void toggleLike(){

        boolean likeSelected = likeIcon.isSelected();
        int favourite = likeSelected ? 1 : 0;

        presenter.updateLikeState(currentItem.getId(), favourite, new ResultCallback<Boolean>() {
            @Override
            public void onError(Boolean result) {

            }

            @Override
            public void onSuccess(Boolean result) {

                likeIcon.setSelected(result);
            }
        });

    }

    /**
     * Fixes the app bar height at 100 dp converted to pixels. With density 2.0 the bar is 200 px
     * tall.
     */
    private void setupAppBar(){

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        float paddingPixel = 100;
        float density = getResources().getDisplayMetrics().density;
        int paddingDp = (int) (paddingPixel * density);
        appBar.getLayoutParams().height = paddingDp;

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first offset event. The bar counts as
                // fully collapsed when the offset equals minus that range.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                } else if(isShow) {
                    isShow = false;
                }
            }
        });
    }

    private void toggleLeftMenu(){
        AnimationHelper animationHelper = new AnimationHelper();
        if (wrapLeftLayout.getVisibility() == View.GONE) {
            wrapLeftLayout.setVisibility(View.VISIBLE);
            animationHelper.playAnimation(this, wrapLeftLayout, R.anim.slide_show_right);
        } else {
            wrapLeftLayout.setVisibility(View.GONE);
            animationHelper.playAnimation(this, wrapLeftLayout, R.anim.slide_show_left);
        }
    }

    /**
     * Only the three theme colours shown here swap the popup background; any other colour keeps
     * the layout's own background. The seek bar runs from 0 to 200 and is used directly as the
     * WebView text zoom percent, so 100 is normal size.
     */
    private void showSizePopup(View anchor){

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popup_change_size_content, null);
        RelativeLayout wrapSize = popupView.findViewById(R.id.rlWrapSize);
        String color = AppPreferences.getThemeColor(this);
        if (color.equals("#025197")){
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_pop));

        } else if (color.equals("#03AE9E")){
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_pop));

        } else if(color.equals("#B80E1D")){
            wrapSize.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_pop));

        }


        SeekBar sbSize = popupView.findViewById(R.id.sbSize);
        sbSize.setMax(200);
        int size = AppPreferences.getContentSize(this);
        sbSize.setProgress(size);

        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change is applied at once and saved, so the next popup opens at the last
                // chosen size.
                webSettings.setTextZoom(progress);
                AppPreferences.setContentSize(BaiTestActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(popupView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Gives the popup a background drawable, which older platform versions need before outside
        // touches dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(anchor);

    }

    public static String getRecordPath() {
        return recordPath;
    }

    @Override
    public void onLoadingChanged(boolean isLike) {
        likeIcon.setSelected(isLike);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {


        super.onBackPressed();
    }


    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlVoice){

            toggleVoice();
        } else if (id == R.id.rlLike){

            toggleLike();
        } else if (id == R.id.rlPrev){

            // Prev and next only move currentIndex and reset itemIndex to 0 before reloading.
            currentIndex--;
            itemIndex = 0;
            loadCurrentItem();
        } else if (id == R.id.rlNext){

            currentIndex++;
            itemIndex = 0;
            loadCurrentItem();
        } else if (id == R.id.ivRecordPlay){

            toggleRecordPlay();
        } else if (id == R.id.ivRecordReplay){

            boolean isSelected = !replayIcon.isSelected();
            replayIcon.setSelected(isSelected);
            handleRecordState(isSelected);
        } else if (id == R.id.tvRecordSave){

            // Both dialog outcomes hide the recorder and reset the timer and currentRecord.
            // onConfirm also rebuilds the path and name from saveRecording's map, marks the item
            // with status 1 and inserts it.
            saveDialog = new InputDialog(this, "Save Record?", "", true, true, new InputDialog.InputCallback() {

                @Override
                public void onCancel() {
                    recordLayout.setVisibility(View.GONE);

                    voiceIcon.setSelected(false);

                    recordSeconds = 0;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
                    replayIcon.setSelected(false);
                    currentRecord = null;
                }

                @Override
                public void onConfirm(String input) {
                    // Empty input only shows a hint, yet the reset steps after this branch still
                    // run and drop the pending record.
                    if(input.length() > 0){
                        if (BaiTestActivity.getRecordPath() == null) {
                            Toast.makeText(BaiTestActivity.this, "No recording to save", Toast.LENGTH_SHORT).show();
                            saveDialog.dismiss();
                            return;
                        }
                        HashMap<String,String> fileMap = RecordingUtils.saveRecording(BaiTestActivity.this,new File(BaiTestActivity.getRecordPath()), input);

                        Toast.makeText(BaiTestActivity.this, "Finished, your voice has saved on your device", Toast.LENGTH_SHORT).show();
                        stopPlayer();
                        recordSeconds = 0;
                        recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
                        saveDialog.dismiss();
                        if(currentRecord != null) {
                            currentRecord.setName(fileMap.get("filename"));
                            currentRecord.setStatus(1);
                            currentRecord.setPath(fileMap.get("path"));
                            recordManager.insertRecord(currentRecord);
                        }
                    } else {
                        Toast.makeText(BaiTestActivity.this, "Please enter your voice name", Toast.LENGTH_SHORT).show();
                    }
                    recordLayout.setVisibility(View.GONE);
                    replayIcon.setSelected(false);
                    voiceIcon.setSelected(false);
                    recordSeconds = 0;
                    recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
                    currentRecord = null;
                }
            });

            saveDialog.show();
        } else if (id == R.id.rlRecord){

            // Discarding a recording releases the recorder without stopping it. If a record was
            // pending, deleteRecordFiles is called with 0.
            recordLayout.setVisibility(View.GONE);

            voiceIcon.setSelected(false);

            recordPlayIcon.setSelected(false);
            stopPlayer();
            recordSeconds = 0;
            recordTimeText.setText(RecordingUtils.formatDuration(recordSeconds));
            if (null != recorder) {
                recorder.release();
                recorder = null;
            }
            if (currentRecord != null) {
                recordManager.deleteRecordFiles(0);
            }

            if (player != null) {
                player.release();
                player = null;
            }
        } else if (id == R.id.ivMore){

        } else if (id == R.id.rlCopy){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the current chapter's title to the clipboard under the label "label".
            ClipData clip = ClipData.newPlainText("label", currentItem.getTitle());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, "You have copied", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.rlSize){

            showSizePopup(v);
        } else if (id == R.id.rlMenuLeft){

            toggleLeftMenu();
        } else if (id == R.id.rlWrapLeft){

            if (wrapLeftLayout.getVisibility() == View.VISIBLE){
                wrapLeftLayout.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // bindViews must run before applyTheme, which colours topBarLayout. The repositories and
        // presenter must exist before loadCurrentItem, because showMenu uses testRepository.
        setContentView(R.layout.activity_bai_test);
        dbHelper = new AppDataStore(this);
        dataHolder = dbHelper.loadAds();
        // The starting intent must carry a bundle "TEST_CATEGORY" that holds a serialized Category
        // under "CATEGORY".
        Bundle bundle = getIntent().getBundleExtra("TEST_CATEGORY");
        testCategory = (Category) bundle.getSerializable("CATEGORY");
        bindViews();
        applyTheme();
        testRepository = new CategoryRepository(this);
        recordManager = new WordRepository2(this);
        presenter = new QuizPresenter(BaiTestActivity.this , this);
        loadCurrentItem();
        setupAppBar();

        AdBannerLoader adBannerLoader = new AdBannerLoader(this);

        // The banner is requested only while MainActivity.isDestroyed is true.
        if (MainActivity.isDestroyed) {
            adBannerLoader.showBanner(getResources().getString(R.string.ads_1), tongLayout, recordLayout);
        }
    }

    /**
     * Request code 100 matches both permission requests below. Recording starts only when the
     * microphone permission is granted.
     */
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt) {
        // Runtime permissions apply only above API 22, so this handler does nothing on older
        // versions.
        if(Build.VERSION.SDK_INT > 22) {
            if (paramInt == 100){
                File folder;
                // The lm.dict.record folder is created whether or not the permission was granted:
                // under external storage when it exists, otherwise under the app's files
                // directory.
                if (Environment.getExternalStorageDirectory().exists()){
                    folder = new File(Environment.getExternalStorageDirectory() + "/lm.dict.record");
                    if (!folder.exists()){
                        folder.mkdir();
                    }
                } else  {
                    folder = new File(this.getFilesDir().getAbsolutePath() + "/lm.dict.record");
                    if (!folder.exists()){
                        folder.mkdir();
                    }
                }
                // Both requests with code 100 ask for the microphone first.
                if (paramArrayOfInt.length > 0 && paramArrayOfInt[0] == PackageManager.PERMISSION_GRANTED) {
                    startRecording();
                }
            }
        }
    }

    /**
     * With storage granted, only the microphone is requested when it is missing. Without storage,
     * both permissions are requested together with code 100. On API 22 and below recording starts
     * directly. Any path that returns early leaves startRecording to onRequestPermissionsResult.
     */
    private void handleRecordPermission(boolean isSelected){
        if(isSelected) {
            if(PermissionUtils.hasStoragePermission(this)) {
                if (Build.VERSION.SDK_INT > 22) {
                    boolean hasRecordPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                    if (!hasRecordPermission) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                100);
                        return;

                    }
                }
            } else {
                if (Build.VERSION.SDK_INT > 22) {
                    boolean hasRecordPermission = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                    // Both permissions are requested when the microphone or storage is not granted.
                    // Otherwise control falls through and recording starts.
                    if (!hasRecordPermission || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                100);
                        return;

                    }
                }
            }
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void handleRecordState(boolean isSelected) {
        if(isSelected) {
            startPlayer();
        }
        else {
            pausePlayer();
        }
    }

    /**
     * Does nothing without a player. stopPlayer, onStop and the discard tap all set it to null.
     */
    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Each replay creates a new MediaPlayer for recordPath and sets the countdown to the recorded
     * length.
     */
    private void startPlayer() {
        player = new MediaPlayer();
        try {
            player.setDataSource(recordPath);
            player.prepare();
            player.start();

            replaySeconds = recordSeconds;
            startReplayCountdown();
        } catch (IOException e) {
        }
    }

    /**
     * Resets the timer and replay state first, then creates a new output file. The new RecordItem
     * starts with id 0 until stopRecording fills it.
     */
    public void startRecording() {
        replayTimeText.setVisibility(View.GONE);
        recordSeconds = 0;
        recordTimeText.setText(RecordingUtils.formatElapsed(recordSeconds));
        replayIcon.setSelected(false);

        HashMap<String,String> dataFiles = RecordingUtils.createRecordFile(this);
        recordPath = dataFiles.get("path");
        currentRecord = new RecordItem(0,dataFiles.get("filename"),dataFiles.get("path"),"",0,getCurrentTimestamp());

        recorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, before prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try{
            recorder.prepare();
            recorder.start();

            startRecordTimer();
        } catch (IOException ioe){
            ioe.printStackTrace();
            ioe.getMessage();

        }
    }

    /**
     * Releasing the recorder and the player here frees the microphone and audio resources whenever
     * the screen leaves view. Both fields are cleared so later calls see no active instance.
     */
    public void onStop() {
        super.onStop();

        if (null != recorder) {
            recorder.release();
            recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onItemsLoaded(ArrayList<ChapterItem> list) {

        // An empty list renders "<p>Empty</p>". Otherwise the note at itemIndex is rendered.
        items = list;
        String html = "<p>Empty</p>";
        if(items.size() > 0) {
            html = items.get(itemIndex).getNote();
        }

        String full_html = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/common.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/css.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/thesaurus.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n"+
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  id=\"activator_section\">"+html+"</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>";

        // The old page is cleared before loading, using clearView below API 18 and about:blank
        // from then on.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            contentWebView.clearView();
        } else {
            contentWebView.loadUrl("about:blank");
        }

        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.loadDataWithBaseURL("file:///android_asset/html", full_html, "text/html", "utf-8", null);
        contentWebView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        contentWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
            }
           public boolean shouldOverrideUrlLoading(WebView view, String url) {
                URL url2;
                    try {
                        url2 = new URL(url);
                        if (url2.getPath().startsWith("/dictionary/")) {
                           
                        } else if (url2.getPath().startsWith("/topic/")) {
                            
                        } else if (url2.getPath().startsWith("/full-topic/")) {
                            
                        }
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // Returning true for every link keeps the content WebView on the generated
                    // page.
                    return true;
                }


        });

        // The menu is rebuilt after each item load.
        showMenu();
    }
}
