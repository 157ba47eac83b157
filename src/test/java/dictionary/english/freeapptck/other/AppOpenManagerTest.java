package dictionary.english.freeapptck.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import dictionary.english.freeapptck.ads.AppOpenManager;
import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.view.SwitchLanguageActivity;

/** The app-open ad helper (nothing in the app creates it), made on the application as its constructor asks. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    /** When the app comes to the foreground it has no ad to show, fetches one, and none loads. */
    @Test
    public void foregroundFetchesAndNoAdLoads() {
        // Android creates the manifest's providers at process start; Robolectric leaves that to the test.
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create();
        AppOpenManager manager = new AppOpenManager((App) RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(SwitchLanguageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> said = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            said.add(item.msg);
        }
        assertEquals(List.of("OKOK", "Can not show ad.", "FETCH"), said);
        assertFalse(manager.isAdAvailable());
    }
}
