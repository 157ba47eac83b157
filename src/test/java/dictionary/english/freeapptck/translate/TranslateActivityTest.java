/*
 * Drives the translation screen end to end against the test server, through the same UI controls a
 * user taps. The first test opens it from MainActivity's drawer, translates English to Thai and
 * records the audio sources given to the media player through ShadowMediaPlayer's info provider.
 * It then checks the spoken file, the clipboard copy and the share chooser, swaps the languages
 * and translates back. The second test gets one translation while the server answers, then makes
 * the server unreachable. It checks that both the speaker and the translate button end their
 * loading state.
 */
package dictionary.english.freeapptck.translate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

    /** Drawer "Translate": English to Thai, hear, copy and share the result; swapped, Thai back to English. */
    @Test
    public void translatesBothWaysThenPlaysCopiesAndShares() {
        TestSupport.server();
        TestSupport.installDatabase();
        List<DataSource> played = new ArrayList<>();
        // Every data source handed to a MediaPlayer is recorded, and each is given a 1000 ms
        // duration with no preparation delay, so playback starts without a real download.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer row starts TranslateActivity, and the captured intent is reused so the screen
        // gets the same extras main sent.
        main.findViewById(R.id.rlTranslate).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), open.getComponent().getClassName());
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class, open).setup().get();
        TextView result = activity.findViewById(R.id.tvTranslatedResult);

        ((EditText) activity.findViewById(R.id.etSource)).setText("hello");
        activity.findViewById(R.id.rlButtonTrans).performClick();
        // The translation comes back asynchronously, so the test waits up to 10000 ms for any
        // result text.
        TestSupport.idleUntil(() -> result.getText().length() > 0, 10000);
        assertEquals("สวัสดี", result.getText().toString());

        activity.findViewById(R.id.ivSpeaker).performClick();
        // Both conditions are needed: the source must have been given to the player, and the
        // pronunciation progress bar must be hidden again once loading ends.
        TestSupport.idleUntil(() -> !played.isEmpty() && activity.findViewById(R.id.progressBarPhatAm).getVisibility() == View.GONE, 10000);
        // The expected audio URL is built from the id of the translation the activity holds, so it
        // matches only the file for this result.
        String mp3 = "http://service.example/api/translates/mp3s/" + activity.translation.getTranslationId() + ".mp3";
        assertEquals(DataSource.toDataSource(mp3), played.get(0));

        // Copy puts the translated text into the first item of the primary clip.
        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("สวัสดี", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.ivTranslateShare).performClick();
        // Share starts a chooser, and the actual ACTION_SEND intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("สวัสดี", share.getStringExtra(Intent.EXTRA_TEXT));

        // The swap button exchanges the two language labels, so Thai becomes the source and
        // English the target.
        activity.findViewById(R.id.rlDoiTrans).performClick();
        assertEquals("Thai", ((TextView) activity.findViewById(R.id.tvSource)).getText().toString());
        assertEquals("English", ((TextView) activity.findViewById(R.id.tvTranslated)).getText().toString());
        ((EditText) activity.findViewById(R.id.etSource)).setText("สวัสดี");
        activity.findViewById(R.id.rlButtonTrans).performClick();
        // The result view still holds the earlier Thai text, so a wait for any text would pass at
        // once. Waiting for exactly "hello" proves the reverse translation arrived.
        TestSupport.idleUntil(() -> result.getText().toString().equals("hello"), 10000);
    }

    /** The server stops answering after a translation: hearing it and translating again both give their controls back. */
    @Test
    public void unreachableServerEndsTheWaitForAudioAndTranslation() throws Exception {
        TestSupport.server();
        TestSupport.installDatabase();
        // The activity is built without an intent, so it starts on its default language pair.
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.tvTranslatedResult);
        ((EditText) activity.findViewById(R.id.etSource)).setText("hello");
        activity.findViewById(R.id.rlButtonTrans).performClick();
        TestSupport.idleUntil(() -> result.getText().length() > 0, 10000);

        // Only the steps inside this block run while the server gives no answer; the first
        // translation above ran while the server was reachable.
        TestSupport.whileServerUnreachable(() -> {
            View speaker = activity.findViewById(R.id.ivSpeaker);
            speaker.performClick();
            // The speaker is visible again only after the failed audio load ends, and its progress
            // bar must be hidden by then.
            TestSupport.idleUntil(() -> speaker.getVisibility() == View.VISIBLE, 10000);
            assertEquals(View.GONE, activity.findViewById(R.id.progressBarPhatAm).getVisibility());

            activity.findViewById(R.id.rlButtonTrans).performClick();
            View progress = activity.findViewById(R.id.progressBarTrans);
            // A failed translation still hides the translate progress bar, and the tvAc view is
            // shown.
            TestSupport.idleUntil(() -> progress.getVisibility() == View.GONE, 10000);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAc).getVisibility());
        });
    }
}
