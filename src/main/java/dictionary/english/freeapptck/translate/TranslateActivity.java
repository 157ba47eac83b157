/*
 * Screen where the user types text, translates it between English and Thai through
 * TranslateService, and can copy, share or play the result. The language pair is read from
 * AppPreferences into the languages map on create and after every swap, and translate() sends
 * whatever pair that map holds. A translation response is kept in the translation field, which
 * speak() needs before it can ask the service for audio and play it with AudioPlayTask. A
 * right-side drawer menu and an ad banner are set up in onCreate, and the tappable views all route
 * through onClick.
 */
package dictionary.english.freeapptck.translate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.audio.AudioPlayTask;

import app.data.ResultCallback;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.menu.MenuMoreAppDrawnerFragment;
import dictionary.english.freeapptck.utils.AdBannerLoader;
import dictionary.english.freeapptck.utils.BaseActivity;
import dictionary.english.freeapptck.utils.NetworkUtils;
import dictionary.english.freeapptck.utils.AppPreferences;

import java.util.HashMap;

public class TranslateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the language codes under the keys source and translate; onCreate replaces the
     * constructor's empty map with the stored pair.
     */
    HashMap<String, String> languages;
    ImageView closeButton;
    RelativeLayout wrapper;
    RelativeLayout content;
    ProgressBar progressBar;
    ProgressBar progressBarTrans;
    TextView sourceText;
    TextView translatedLabel;
    TextView translatedText;
    RelativeLayout swapLayout;
    RelativeLayout translateButtonLayout;
    RelativeLayout translatedBox;

    EditText sourceInput;
    TranslateService translateService;
    /**
     * Holds the last response from translate() and is null until one arrives; speak() refuses to
     * run while it is null.
     */
    TranslationResult translation;
    TextView acLabel;

    ImageView copyButton;
    ImageView shareButton;
    ImageView speakerButton;
    ProgressBar progressBarPhatAm;
    TextView notificationText;

    ImageView moreButton;
    Toolbar toolbar;
    DrawerLayout drawerLayout = null;

    public TranslateActivity() {
        translation = null;
        languages = new HashMap<String, String>();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_translate);

        // Views must be bound before the drawer setup and label updates below use them.
        initViews();
        translateService = new TranslateService(this);

        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The drawer fragment is looked up by id, so activity_translate must contain
        // fragment_navigation_drawer for this call to have a fragment to set up.
        drawerFragment.setupDrawer(
                R.id.fragment_navigation_drawer,
                drawerLayout,
                toolbar);

        languages = AppPreferences.getTranslation(this);

        // Only the codes en and th change the labels; any other code leaves the text set in the
        // layout.
        if (languages.get("source").equals("en")) {
            sourceText.setText(getResources().getString(R.string.trans_1));
        } else if (languages.get("source").equals("th")) {
            sourceText.setText(getResources().getString(R.string.trans_2));
        }

        if (languages.get("translate").equals("en")) {
            translatedLabel.setText(getResources().getString(R.string.trans_1));
        } else if (languages.get("translate").equals("th")) {
            translatedLabel.setText(getResources().getString(R.string.trans_2));
        }

        AdBannerLoader adBannerLoader = new AdBannerLoader(this);
        adBannerLoader.showBanner(getResources().getString(R.string.ads_1), wrapper, content);
    }

    /**
     * Reverses the stored pair and updates both labels. For example, source en with target th is
     * saved as th to en, and the source label shows trans_2. The map is then reread from
     * preferences so the next translate() uses the new pair. With a source other than en or th,
     * nothing is saved and the reread leaves the pair unchanged.
     */
    private void swapLanguages() {
        if (languages.get("source").equals("en")) {
            AppPreferences.saveTranslation(this, "th", "en");
            sourceText.setText(getResources().getString(R.string.trans_2));
            translatedLabel.setText(getResources().getString(R.string.trans_1));
        } else if (languages.get("source").equals("th")) {
            AppPreferences.saveTranslation(this, "en", "th");
            sourceText.setText(getResources().getString(R.string.trans_1));
            translatedLabel.setText(getResources().getString(R.string.trans_2));
        }
        languages = AppPreferences.getTranslation(this);
    }

    /**
     * Binds every view field and registers this activity as the click listener for the seven
     * tappable views handled in onClick.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.ivClose);
        wrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        content = (RelativeLayout) findViewById(R.id.rlContent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBarTrans = (ProgressBar) findViewById(R.id.progressBarTrans);
        sourceText = (TextView) findViewById(R.id.tvSource);
        translatedLabel = (TextView) findViewById(R.id.tvTranslated);
        translatedText = (TextView) findViewById(R.id.tvTranslatedResult);
        swapLayout = (RelativeLayout) findViewById(R.id.rlDoiTrans);
        translateButtonLayout = (RelativeLayout) findViewById(R.id.rlButtonTrans);
        translatedBox = (RelativeLayout) findViewById(R.id.rlBoxTranslated);
        sourceInput = (EditText) findViewById(R.id.etSource);
        acLabel = (TextView) findViewById(R.id.tvAc);

        copyButton = (ImageView) findViewById(R.id.ivCopy);
        shareButton = (ImageView) findViewById(R.id.ivTranslateShare);
        speakerButton = (ImageView) findViewById(R.id.ivSpeaker);
        progressBarPhatAm = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        notificationText = (TextView) findViewById(R.id.tvNotification);

        moreButton = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        closeButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        swapLayout.setOnClickListener(this);
        translateButtonLayout.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
    }

    /**
     * Fetches audio for the last translation and plays it, switching the speaker button between a
     * progress spinner, a wave animation and its icon. The audio request goes through
     * TranslateService.loadAudio, whose success value is handed to AudioPlayTask as the file path.
     */
    private void speak() {
        if (translation == null) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.empty),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // The spinner replaces the button while the audio request is in flight, and onError swaps
        // them back.
        progressBarPhatAm.setVisibility(View.VISIBLE);
        speakerButton.setVisibility(View.GONE);

        translateService.loadAudio(translation, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String audioFilePath = result;
                    speakerButton.setImageBitmap(null);
                    // The speaker icon is replaced by the wave animation frames. onCompletion
                    // puts back the static speaker drawable.
                    speakerButton.setBackgroundResource(R.drawable.wave_animation);
                    // The cast holds because wave_animation was set as the background just above;
                    // the animation is captured once and shared by the playback callbacks.
                    final AnimationDrawable frameAnimation = (AnimationDrawable) speakerButton.getBackground();

                    // Playback starts only with a network connection; without one, a no_network
                    // toast is shown instead.
                    if(NetworkUtils.isNetworkAvailable(TranslateActivity.this)){
                        //play audio
                        AudioPlayTask playTask = new AudioPlayTask(TranslateActivity.this, audioFilePath, "",
                                new AudioPlayTask.PlaybackListener() {
                                    @Override
                                    public void onPrepare() {
                                        speakerButton.setVisibility(View.GONE);
                                        progressBarPhatAm.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onFinish() {
                                        speakerButton.setVisibility(View.VISIBLE);
                                        progressBarPhatAm.setVisibility(View.GONE);
                                        // The wave animation runs from onFinish until
                                        // onCompletion stops it.
                                        frameAnimation.start();
                                    }

                                    @Override
                                    public void onCompletion() {
                                        progressBarPhatAm.setVisibility(View.GONE);
                                        frameAnimation.stop();
                                        speakerButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_speaker_white));
                                    }
                                });
                        playTask.execute();
                    }else{
                        Toast.makeText(TranslateActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(
                            TranslateActivity.this,
                            getResources().getString(R.string.again),
                            Toast.LENGTH_SHORT
                    ).show();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Restores the button so the user can tap again.
                progressBarPhatAm.setVisibility(View.GONE);
                speakerButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the typed text with the current language pair and needs a network connection and
     * non-empty input; otherwise it only shows a toast. The progress bar replaces acLabel until
     * either callback returns. The result view is updated only when the response's result field
     * equals success.
     */
    private void translate() {
        if(NetworkUtils.isNetworkAvailable(this)) {
            String textToTranslate = sourceInput.getText().toString();
            if (textToTranslate.length() > 0) {
                progressBarTrans.setVisibility(View.VISIBLE);
                acLabel.setVisibility(View.GONE);

                String sourceLangCode = languages.get("source");
                String translatedLangCode = languages.get("translate");

                translateService.translate(textToTranslate, sourceLangCode, translatedLangCode, new ResultCallback<TranslationResult>() {

                    @Override
                    public void onSuccess(TranslationResult result) {
                        // Stored before the result check, so even a response that is not success
                        // becomes the translation that speak() will use.
                        translation = result;

                        progressBarTrans.setVisibility(View.GONE);
                        acLabel.setVisibility(View.VISIBLE);

                        if (result.getResult().equals("success")) {

                            translatedText.setText(result.translatedText);

                        } else {
                            Toast.makeText(
                                    TranslateActivity.this,
                                    "Empty",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }

                    @Override
                    public void onError(TranslationResult errorMessage) {
                        progressBarTrans.setVisibility(View.GONE);
                        acLabel.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                Toast.makeText(
                        this,
                        "Empty value",
                        Toast.LENGTH_SHORT
                ).show();
            }
        }else{
            Toast.makeText(this,getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 5 is Gravity.RIGHT, the side of the menu drawer
        if(drawerLayout.isDrawerOpen(5)){
            drawerLayout.closeDrawer(5);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                this.finish();
                break;

            case R.id.ivMore:
                // Opens the same right-side drawer that back closes.
                drawerLayout.openDrawer(5);
                break;

            case R.id.rlDoiTrans:
                swapLanguages();
                break;

            case R.id.rlButtonTrans:
                translate();
                break;

            case R.id.ivCopy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies whatever the result view currently shows, which may be text not yet
                // replaced by a translation.
                ClipData clip = ClipData.newPlainText("label",translatedText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(TranslateActivity.this,"Copy success",Toast.LENGTH_SHORT).show();
                break;

            case R.id.ivTranslateShare:
                // Sends the shown translation as plain text through a chooser with an empty title.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, translatedText.getText().toString());
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, ""));
                break;

            case R.id.ivSpeaker:
                speak();
                break;
        }
    }
}
