package dictionary.english.freeapptck.AdMinh;

/**
 * Answer to InterstitialAdManager.loadAd: an ad, or none available. Written from
 * InterstitialActivity's listener.
 */
public interface InterstitialAdListener {

    void onAdNotAvailable();

    void onAdLoaded(AdInfo adInfo);
}
