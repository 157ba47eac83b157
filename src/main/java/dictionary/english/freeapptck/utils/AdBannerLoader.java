/*
 * Builds a data store from the given context at construction; each showBanner call then replaces
 * the stored ad holder with the result of the store's loadAds.
 */
package dictionary.english.freeapptck.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import app.data.AppDataStore;
import app.data.model.Rect2;

public class AdBannerLoader {

    AppDataStore manager;
    Context context;
    Rect2 adHolder;

    public AdBannerLoader(Context context){

        this.context = context;
        manager = new AppDataStore(context);

    }

    public void showBanner(String touchType, RelativeLayout loadingpanel, RelativeLayout bannerLayout){
        adHolder = manager.loadAds();
    }
}
