package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.view.TestActivity;

/** The JavaScript-bridge test page from another version, started by its intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    /** It loads the study test page and the page's "Android" bridge shows a toast. */
    @Test
    public void loadsPageAndBridgeToasts() {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        WebView web = screen.findViewById(R.id.webview);

        assertEquals("file:///android_asset/study/test.html", shadowOf(web).getLastLoadedUrl());
        ((TestActivity.JsBridge) shadowOf(web).getJavascriptInterface("Android")).showToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }
}
