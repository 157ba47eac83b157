/*
 * Exercises the offline packs manager: its content and audio lists, the filter popup, and the
 * premium prompt raised by pack actions. The screen is an activity holding contentFragment and
 * audioFragment, each with its own recyclerList, so each list is looked up through its fragment's
 * view. Menus and filters are PopupWindows, read back from the application shadow as the latest
 * one shown, so each lookup must come right after the click that opened it. Answering yes to the
 * prompt leads to PremiumActivity, whose WebView link handler is called directly to check the
 * store link for the product.
 */
package dictionary.english.freeapptck.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.utils.AppConfig;
import dictionary.english.freeapptck.view.DownloadManagerFragment;
import dictionary.english.freeapptck.view.PremiumActivity;

@RunWith(RobolectricTestRunner.class)
public class OfflinePacksTest {

    @Test
    public void packsAreListedFilteredAndDownloadAsksForPremium() {
        TestSupport.installDatabase();
        Application app = RuntimeEnvironment.getApplication();
        DownloadManagerFragment manager = Robolectric.buildActivity(DownloadManagerFragment.class).setup().get();
        RecyclerView content = manager.contentFragment.getView().findViewById(R.id.recyclerList);
        RecyclerView audio = manager.audioFragment.getView().findViewById(R.id.recyclerList);
        // More than one child means rows have been laid out. At that point the content adapter
        // must hold 4 packs, the first titled "Dictionary", and the audio adapter 74.
        TestSupport.idleUntil(() -> content.getChildCount() > 1, 5000);
        assertEquals(4, content.getAdapter().getItemCount());
        assertEquals("Dictionary", ((TextView) content.getChildAt(0).findViewById(R.id.txtDictionaryTitle)).getText().toString());
        assertEquals(74, audio.getAdapter().getItemCount());

        manager.findViewById(R.id.ivFilter).performClick();
        // Choosing "Completed" in the filter popup leaves the content list empty with the fixture
        // data, so the notice view becomes visible with its empty-list text.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.radioButtonCompleted).performClick();
        TextView empty = manager.contentFragment.getView().findViewById(R.id.tvNotification);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("The list is empty", empty.getText().toString());
        // Switching back to "All" refills the content list, and its rows are needed again for the
        // row menu below.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.radioButtonAll).performClick();
        TestSupport.idleUntil(() -> content.getChildCount() > 1, 5000);

        String upgrade = "Feature of premium version, Do you want to upgrade?";
        TestSupport.idleUntil(() -> audio.getChildCount() > 0, 5000);
        // The remove action in an audio row's menu raises the same upgrade message as the download
        // action below; this first prompt is left unanswered.
        audio.getChildAt(0).findViewById(R.id.ivMenuMore).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rlRemove).performClick();
        assertEquals(upgrade, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        content.getChildAt(1).findViewById(R.id.ivMenuMore).performClick();
        PopupWindow rowMenu = shadowOf(app).getLatestPopupWindow();
        rowMenu.getContentView().findViewById(R.id.rlDownload).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(upgrade, shadowOf(prompt).getMessage().toString());
        // Only the positive button is pressed. After the main looper is idled, the next intent
        // started by the manager must target PremiumActivity.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent premium = shadowOf(manager).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());

        PremiumActivity page = Robolectric.buildActivity(PremiumActivity.class, premium).setup().get();
        WebView web = page.findViewById(R.id.webviewTopic);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///now/");
        assertEquals("https://play.google.com/store/apps/details?id=" + AppConfig.PRODUCT_ID, shadowOf(page).getNextStartedActivity().getDataString());
    }
}
