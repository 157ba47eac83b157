package dictionary.english.freeapptck.AdMinh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The in-house ad client InterstitialActivity calls. Written from its calls as a plain stand-in:
 * there is no ad server here, so ads never load. Each loadAd answers onAdNotAvailable, later on
 * the main thread, and a click has nothing to report to.
 */
public class InterstitialAdManager {

    public InterstitialAdManager(Context context) {
    }

    public void loadAd(AdInfo adInfo, final InterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdNotAvailable();
            }
        });
    }

    public void reportClick(AdInfo adInfo) {
    }
}
