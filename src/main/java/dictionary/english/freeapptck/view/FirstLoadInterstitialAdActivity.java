/*
 * Shows an interstitial on launch, then opens MainActivity. It initialises the ads SDK and builds
 * and loads one interstitial request with a listener. The ad is shown when it loads. MainActivity
 * starts after the ad closes or after it fails to load, and onStop finishes this activity so it
 * does not remain behind MainActivity.
 */
package dictionary.english.freeapptck.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.BaseActivity;

public class FirstLoadInterstitialAdActivity extends BaseActivity {

    private InterstitialAd interstitialAd;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstload_interstitial);

        progressBar = findViewById(R.id.progressBar);

        MobileAds.initialize(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("333422B3F7088CEC57E7E9C24342C760").build();

        interstitialAd.loadAd(adRequest);
        // The listener is attached after loadAd is called. The load is asynchronous, so callbacks
        // set here still receive its result.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                progressBar.setVisibility(View.GONE);
                Log.d("T11", "ON");
                // The progress bar is hidden first, and show() is called only when isLoaded() returns true.
                if(interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d("T11", "OFF");
                // On failure the user goes straight on to MainActivity, and no ad is shown.
                Intent intent = new Intent(FirstLoadInterstitialAdActivity.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                Log.d("T11", "CLOSE");
                // Closing the ad is the normal route to MainActivity. Launching it stops this
                // activity, which then finishes.
                Intent intent = new Intent(FirstLoadInterstitialAdActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStop() {
        // Finishing on stop also closes this activity if the user leaves the app while the ad is
        // loading.
        super.onStop();
        finish();
    }
}
