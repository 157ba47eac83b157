/*
 * Shows a full-screen house ad as either an image or an auto-playing video, with an action label
 * that depends on whether the ad points to an app or a website. onCreate creates the AdInfo and
 * InterstitialAdManager, binds and styles the views, then asks the manager for an ad. The loaded
 * AdInfo fills the layout and stays in the field that onClick later reads to choose the link to
 * open and to report the click. The activity finishes on its No or Close controls and also
 * whenever it stops.
 */
package dictionary.english.freeapptck.AdMinh;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import dictionary.english.freeapptck.R;

public class InterstitialActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progressBar;
    RelativeLayout botImageLayout;
    RelativeLayout botVideoLayout;
    TextView noButton;
    TextView yesButton;
    VideoView videoView;
    RelativeLayout closeLayout;
    ImageView videoPreview;
    TextView videoActionText;
    TextView imageActionText;
    ImageView imageView;

    /**
     * Both are created in onCreate before loadAd runs. adInfo is the same object filled in before
     * the request and read again by onClick.
     */
    InterstitialAdManager adManager = null;
    AdInfo adInfo = null;

    /**
     * Fill and 1-pixel stroke use the same colour, so no border shows. Color.parseColor accepts
     * "#RRGGBB" or "#AARRGGBB" (in "#4D000000", 4D is the alpha) and throws
     * IllegalArgumentException on any other text.
     */
    private void applyButtonStyle(View view, String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(1, Color.parseColor(color));
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setColor(Color.parseColor(color));
        view.setBackgroundDrawable(gradientDrawable);
    }

    private void bindViews() {

        progressBar = findViewById(R.id.progressBar);
        botImageLayout = findViewById(R.id.rlBotImage);
        botVideoLayout = findViewById(R.id.rlBotVideo);
        noButton = findViewById(R.id.tvNo);
        yesButton = findViewById(R.id.tvYes);
        videoView = findViewById(R.id.vvVideo);
        closeLayout = findViewById(R.id.rlClose);
        videoPreview = findViewById(R.id.ivVideo);
        imageActionText = findViewById(R.id.tva);
        videoActionText = findViewById(R.id.tvv);
        imageView = findViewById(R.id.ivImage);

        applyButtonStyle(noButton, "#4D000000");
        applyButtonStyle(yesButton, "#ffffff");
        applyButtonStyle(botVideoLayout, "#e63319");

        // All four views route to onClick, which switches on their ids. closeLayout is only made
        // visible for video ads.
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        botVideoLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    private void loadAd(){
        // The spinner is hidden only in onAdLoaded. When no ad is available, onAdNotAvailable does
        // nothing and the spinner stays visible.
        progressBar.setVisibility(View.VISIBLE);
        adInfo.setPackageName("dictionary.english.freeapptck");
        adInfo.setPlacement("interstitial");
        adManager.loadAd(adInfo, new InterstitialAdListener() {
            @Override
            public void onAdNotAvailable() {
            }

            @Override
            public void onAdLoaded(AdInfo adInfo) {
                // type is "<media>,<target>": media is image or video, target is app or web
                String[] temps = adInfo.getType().split(",");
                // Both branches read temps[1], so the type must have at least two comma-separated
                // parts. With no comma, split returns one element and the index throws.
                if(temps[0].equals("image")){
                    Picasso.with(InterstitialActivity.this).load(adInfo.getMediaUrl()).into(imageView);

                    imageView.setVisibility(View.VISIBLE);
                    if(temps[1].equals("app"))
                        imageActionText.setText("Install application");
                    else
                        if(temps[1].equals("web"))
                            imageActionText.setText("Visit website");
                    botImageLayout.setVisibility(View.VISIBLE);

                } else
                    if(temps[0].equals("video")){
                        closeLayout.setVisibility(View.VISIBLE);
                        botVideoLayout.setVisibility(View.VISIBLE);
                        // A thumbnail is loaded only when its URL is non-empty. The URL must not
                        // be null, because length() is called on it.
                        if(adInfo.getThumbnailUrl().length() > 0){
                            Picasso.with(InterstitialActivity.this).load(adInfo.getThumbnailUrl()).into(videoPreview);
                            videoPreview.setVisibility(View.VISIBLE);
                        }

                        videoView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(adInfo.getMediaUrl());
                        videoView.setVideoURI(uri);
                        videoView.start();

                        if(temps[1].equals("app"))
                            videoActionText.setText("Install application");
                        else
                            if(temps[1].equals("web"))
                                videoActionText.setText("Visit website");
                    }

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Yes and the red video bar act the same: open the ad target, then report the click.
        switch(view.getId()){
            case R.id.tvYes:
            case R.id.rlBotVideo:
                String[] temps = adInfo.getType().split(",");
                // For "web", the link is opened as a URL. For "app", the link is taken as a
                // package id and appended to the Play Store details URL, so "com.example.app"
                // opens ".../details?id=com.example.app".
                if(temps[1].equals("web")){
                    Uri uri = Uri.parse(adInfo.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                } else
                    if(temps[1].equals("app")){
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + adInfo.getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                // The click is reported even when the target is neither "web" nor "app" and
                // nothing was opened.
                adManager.reportClick(adInfo);

                break;
            case R.id.tvNo:
            case R.id.rlClose:
                // Dismissing closes the activity without reporting anything to the manager.
                finish();

                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interstitial);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Order matters: loadAd uses adInfo, adManager and progressBar, so all three must exist
        // before it is called.
        adInfo = new AdInfo();
        adManager = new InterstitialAdManager(this);
        bindViews();
        loadAd();
    }

    @Override
    protected void onStop() {
        // Stopping includes leaving for the browser or store after a click, so the ad is not on
        // the back stack when the user returns.
        super.onStop();
        finish();
    }
}
