/*
 * Keeps at most one app-open ad and shows it each time the whole process comes to the foreground.
 * It registers for activity callbacks to track the current activity, which the ad is shown on, and
 * observes the process lifecycle for ON_START. isLoading and isShowing stop duplicate loads and
 * overlapping shows. A loaded ad counts as usable for four hours after its load time. Every miss,
 * and every dismissal, triggers a new load.
 */
package dictionary.english.freeapptck.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.App;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver{

    private final App app;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private boolean isLoading = false;
    private boolean isShowing = false;
    private Activity currentActivity;
    /**
     * Wall-clock milliseconds of the last successful load, compared against the current time in
     * isLoadTimeValid.
     */
    private long loadTime = 0;

    public AppOpenManager(App app){
        this.app = app;
        this.app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Success and failure both clear isLoading so that a later loadAd can request again. Only
        // success stores the ad and its timestamp.
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback(){
            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad){
                appOpenAd = ad;
                isLoading = false;
                loadTime = new Date().getTime();
                Log.d("AppOpenManager", "OKOK22");
            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError){
                isLoading = false;
            }
        };
    }

    /**
     * For numHours = 4, the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded 14,400,001 ms ago
     * is no longer available.
     */
    private boolean isLoadTimeValid(long numHours){
        return (new Date().getTime() - loadTime) < (numHours * 3600000L);
    }

    private AdRequest createAdRequest(){
        return new AdRequest.Builder().build();
    }

    public void loadAd() {
        /** Do not load ad if there is an unused ad or one is already loading. */
        if (isAdAvailable() || isLoading)
            return;
        Log.d("AppOpenManager", "FETCH");
        isLoading = true;
        AdRequest request = createAdRequest();
        // The ad unit id comes from string resources, and the request is fixed to portrait
        // orientation.
        AppOpenAd.load(app, app.getResources().getString(R.string.ads_open_app), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
    }

    public boolean isAdAvailable(){
        return this.appOpenAd != null && this.isLoadTimeValid(4);
    }

    public void showAdIfAvailable(){
        /* Only show ad if there is not already an app open ad currently showing and an ad is available. */
        if (!isShowing && isAdAvailable()){
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    // Clearing appOpenAd before loadAd matters: otherwise isAdAvailable would stay
                    // true and loadAd would return early.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        /* Set the reference to null so isAdAvailable() returns false. */
                        appOpenAd = null;
                        isShowing = false;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {}

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowing = true;
                    }
                };
            // currentActivity is whichever activity last started or resumed, and it is null after
            // any activity is destroyed.
            this.appOpenAd.show(currentActivity, fullScreenContentCallback);
        }
        else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }

    /**
     * This fires for the process as a whole when the app returns to the foreground, not for each
     * activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        Log.d("AppOpenManager", "OKOK");
        showAdIfAvailable();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }
}
