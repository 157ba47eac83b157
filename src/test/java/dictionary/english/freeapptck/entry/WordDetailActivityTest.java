/*
 * Robolectric tests for the word detail screen, each opening it just as a tap on a search result
 * would. open() runs a real search against the installed test database, finds the tapped word's
 * index and packs the list into the launch intent. The tests then drive the screen through clicks,
 * WebView client and JavaScript calls, popups, dialogs, a shadow speech recognizer and shadow
 * media players, and check page HTML, toasts, files under external storage and database rows.
 * click() flushes the main looper after each tap; work that finishes later is awaited with
 * TestSupport.idleUntil. Storage and microphone permissions are granted per test, before the
 * screen opens, only where a feature needs them.
 */
package dictionary.english.freeapptck.entry;

import static android.os.Looper.getMainLooper;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.copied;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.fetchedAndStored;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.goOffline;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.into;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.data.WordStore;
import app.data.model.Word;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.DownloadManagerFragment;
import dictionary.english.freeapptck.view.WordDetailActivity;
import dictionary.english.freeapptck.view.WordDetailPictureActivity;

/** WordDetailActivity's jobs, each on the screen as a tap on a search result opens it. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {

    /**
     * Robolectric's application, used for preferences, permissions, string resources and the
     * latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsAnEntryFromTheDatabase() {
        WordDetailActivity screen = open("apple", "apple");
        // page() returns the HTML last loaded into the main web view.
        assertTrue(page(screen).contains("a hard round fruit"));
        assertTrue(page(screen).contains("<h1 class=\"pagetitle\">apple"));
    }

    /** 'quickly' has no content in its row: it comes from the server and is stored for the next time. */
    @Test
    public void fetchesAnEmptyEntryFromTheServerAndStoresIt() {
        // Row id 4 must hold the fetched text and its status once the screen has loaded.
        fetchedAndStored(open("quickly", "quickly"), "fast, or in a short time", "SELECT status, context FROM word WHERE id = ?", "4", "fast, or in a short time");
    }

    @Test
    public void offlineWithoutContentOffersTheOfflineDictionary() {
        // Offline before open(), so the empty entry cannot be fetched while the screen loads.
        goOffline();
        WordDetailActivity screen = open("quickly", "quickly");
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(DownloadManagerFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Without content the main web view stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());
    }

    /** With the results happy, they, each (search "h" in contain mode), next and previous walk the list and stop at its ends. */
    @Test
    public void previousAndNextWalkTheSearchResults() {
        // Contain mode makes "h" match happy, they and each in that order, so "they" sits in the
        // middle of three.
        AppPreferences.setTypeStatus(app, "contain");
        WordDetailActivity screen = open("h", "they");
        assertTrue(page(screen).contains("used to talk about two or more"));
        click(screen, R.id.rlNext);
        assertTrue(page(screen).contains("every one of two or more things"));
        // At the last result, next stops being clickable.
        assertFalse(screen.findViewById(R.id.rlNext).isClickable());
        click(screen, R.id.rlPrev);
        // Two steps back from the last result reach the first one.
        click(screen, R.id.rlPrev);
        assertTrue(page(screen).contains("having feelings of pleasure"));
        // At the first result, previous stops being clickable.
        assertFalse(screen.findViewById(R.id.rlPrev).isClickable());
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() {
        assertEquals("apple", copied(open("apple", "apple")));
        assertEquals("You have copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSizeBarZoomsThePageAndIsKept() {
        WordDetailActivity screen = open("apple", "apple");
        click(screen, R.id.rlSize);
        SeekBar bar = popup().findViewById(R.id.sbSize);
        // The bar starts at 100, the default size.
        assertEquals(100, bar.getProgress());
        bar.setProgress(150);
        // The slider value is used directly as the web view's text zoom percentage and saved to
        // preferences.
        assertEquals(150, ((WebView) screen.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(150, AppPreferences.getContentSize(app));
    }

    /** The page's picture calls OK.CallImage; the picture screen shows it under the word, and its menu opens the more-apps drawer. */
    @Test
    public void pictureOpensThePictureScreen() throws Exception {
        WordDetailActivity screen = open("apple", "apple");
        // "OK" is the name the screen registered its JavaScript interface under.
        Object page = shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("OK");
        Method callImage = page.getClass().getMethod("CallImage", String.class);
        // setAccessible lets reflection call the method even when the interface class itself is
        // not public.
        callImage.setAccessible(true);
        callImage.invoke(page, "http://content.example/resources/longman/english/images/apple.jpg");

        // CallImage launches the picture screen; the captured intent is used to build that screen
        // here.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(WordDetailPictureActivity.class.getName(), started.getComponent().getClassName());
        WordDetailPictureActivity picture = Robolectric.buildActivity(WordDetailPictureActivity.class, started).setup().get();
        assertEquals("apple", ((TextView) picture.findViewById(R.id.tvTitle)).getText().toString());
        // The expected tag has a space before the address, matched exactly as the page renders it.
        assertTrue(shadowOf((WebView) picture.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("<img src=\" http://content.example/resources/longman/english/images/apple.jpg\"/>"));

        click(picture, R.id.ivMore);
        DrawerLayout drawer = picture.findViewById(R.id.drawer_layout);
        // The drawer opens with an animation; advancing the looper a second and calling
        // computeScroll settles it so isDrawerVisible reports the end state.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        assertTrue(drawer.isDrawerVisible(Gravity.RIGHT));
        RecyclerView apps = picture.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.recyclerList);
        // The app list fills asynchronously; the test waits up to ten seconds for at least one
        // item.
        TestSupport.idleUntil(() -> apps.getAdapter() != null && apps.getAdapter().getItemCount() > 0, 10000);
    }

    /** The menu's Oxford item loads the second dictionary's entry (ContextLoader) into its popup. */
    @Test
    public void secondDictionaryPopupShowsTheOxfordEntry() {
        WordDetailActivity screen = open("apple", "apple");
        click(screen, R.id.rlMoreHoriz);
        popup().findViewById(R.id.rlBoxSearchOxford).performClick();
        WebView oxford = popup().findViewById(R.id.webviewBoxOxford);
        // The second dictionary's entry arrives after the click returns; the test waits until the
        // popup's web view has been loaded once.
        TestSupport.idleUntil(() -> shadowOf(oxford).getLastLoadDataWithBaseURL() != null, 10000);
        assertTrue(shadowOf(oxford).getLastLoadDataWithBaseURL().data.contains("a round fruit with shiny red or green skin"));
        assertEquals(View.VISIBLE, oxford.getVisibility());
    }

    @Test
    public void linksOpenTheEntryOrTopicTheyName() {
        WordDetailActivity screen = open("apple", "apple");
        WebView web = screen.findViewById(R.id.webview);
        // Calls the WebViewClient as a link tap would; a dictionary path loads that word's entry
        // in the same view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///dictionary/happy");
        assertTrue(page(screen).contains("having feelings of pleasure"));

        // A topic path loads a topic page whose word links point back to dictionary paths.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///topic/food");
        assertTrue(page(screen).contains("Explore Food Topic"));
        assertTrue(page(screen).contains("href=\"/dictionary/apple\">apple</a>"));
        assertTrue(page(screen).contains("words for the things that people eat and drink"));
    }

    /** British plays the downloaded file; American, not downloaded, streams from the server. */
    @Test
    public void speakersPlayTheDownloadedFileElseTheServerStream() throws Exception {
        // Storage permission is granted before open(), so the screen may read the downloaded file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the British file is created; the American one is left missing.
        File bre = audioFile("apple_bre.mp3");
        // The listeners are installed before open() so every player the screen creates is
        // captured, in creation order.
        List<ShadowMediaPlayer> players = players();
        WordDetailActivity screen = open("apple", "apple");

        click(screen, R.id.rlSpeaker);
        // Playback starts asynchronously; waiting for one and then two started players keeps the
        // British player at index 0 for the checks below.
        TestSupport.idleUntil(() -> playing(players) == 1, 5000);
        click(screen, R.id.rlSpeaker2);
        TestSupport.idleUntil(() -> playing(players) == 2, 5000);

        assertEquals(DataSource.toDataSource(bre.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(DataSource.toDataSource("http://content.example/resources/longman/english/mp3/apple_ame.mp3"), players.get(1).getDataSource());
    }

    /** Offline and not downloaded: the popup offers the offline downloads, and OK opens them. */
    @Test
    public void speakerWithNeitherOffersTheOfflineDownloads() {
        WordDetailActivity screen = open("apple", "apple");
        // Offline after open(), so the entry loads and only the speaker tap meets the missing
        // network and file.
        goOffline();
        click(screen, R.id.rlSpeaker);
        assertEquals("Audio file of package 1, do you want to download offline?",
                ((TextView) popup().findViewById(R.id.tvMessenger)).getText().toString());
        popup().findViewById(R.id.tvOk).performClick();
        assertEquals(DownloadManagerFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The download button fetches both audio files; tapped again, the confirm screen's OK deletes them. */
    @Test
    public void downloadsTheEntryAudioAndDeletesItAfterConfirming() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WordDetailActivity screen = open("apple", "apple");
        View download = screen.findViewById(R.id.ivSa);
        // The same lm.dict folder that audioFile() writes into.
        File bre = new File(Environment.getExternalStorageDirectory(), "lm.dict/apple_bre.mp3");
        File ame = new File(Environment.getExternalStorageDirectory(), "lm.dict/apple_ame.mp3");

        click(screen, R.id.rlSa);
        // The download runs in the background; the test waits for both files to have content and
        // the button to turn selected.
        TestSupport.idleUntil(() -> bre.length() > 0 && ame.length() > 0 && download.isSelected(), 10000);
        assertEquals(app.getString(R.string.cache_file_success), ShadowToast.getTextOfLatestToast());

        click(screen, R.id.rlSa);
        // With the files present, a second tap starts the confirm screen for a result instead of
        // deleting at once.
        Intent confirm = shadowOf(screen).getNextStartedActivityForResult().intent;
        ConfirmNotification2Activity dialog = Robolectric.buildActivity(ConfirmNotification2Activity.class, confirm).setup().get();
        assertEquals(app.getString(R.string.want_delete_file), ((TextView) dialog.findViewById(R.id.tvDescription)).getText().toString());
        dialog.findViewById(R.id.tvOk).performClick();
        assertTrue(dialog.isFinishing());
        // Robolectric does not pass results between activities by itself, so the confirm screen's
        // result is handed to the detail screen here.
        shadowOf(screen).receiveResult(confirm, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

        assertFalse(bre.exists() || ame.exists());
        assertFalse(download.isSelected());
        assertEquals(app.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast());
    }

    /** The server can't be reached for the download: the progress popup goes and the audio stays undownloaded. */
    @Test
    public void failedAudioDownloadClosesItsPopup() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WordDetailActivity screen = open("apple", "apple");
        // The progress popup shown while the audio downloads.
        View popup = screen.findViewById(R.id.rlPopupDownMp3);
        // Everything inside runs while TestSupport keeps the server unreachable.
        TestSupport.whileServerUnreachable(() -> {
            click(screen, R.id.rlSa);
            assertEquals(View.VISIBLE, popup.getVisibility());
            CountDownLatch bothTried = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so this countdown runs only
            // after the tasks queued on it before it.
            AsyncTask.SERIAL_EXECUTOR.execute(bothTried::countDown);
            assertTrue(bothTried.await(10, TimeUnit.SECONDS));
            // The failure is handled on the main thread afterwards; the test waits for the popup
            // to hide.
            TestSupport.idleUntil(() -> popup.getVisibility() == View.GONE, 10000);
            // A failed download must leave the button unselected.
            assertFalse(screen.findViewById(R.id.ivSa).isSelected());
        });
    }

    /**
     * The voice button opens the check; the recognizer's text gives the score. A near miss counts the letters in place
     * and rounds the share of five up: "quick" for "quickly" is 5 of 7, four stars.
     */
    @Test
    public void pronunciationCheckScoresTheRecognizedText() {
        // Registers a recognizer, grants the microphone and opens the check popup for "quickly".
        openWithRecognizer("quickly");
        hear("quickly");
        assertEquals("Excellent!", ((TextView) popup().findViewById(R.id.tvPronuAlert2)).getText().toString());
        assertEquals(5, stars());
        // "quick" against "quickly": 5 of 7 letters match in place; 5/7 of five stars is about
        // 3.57, rounded up to 4.
        hearAgain("quick");
        assertEquals("Good!", ((TextView) popup().findViewById(R.id.tvPronuAlert2)).getText().toString());
        assertEquals(4, stars());
        // "kick" against "quickly" matches no letter at its position: k-q, i-u, c-i, k-c.
        hearAgain("kick");
        assertEquals("Not good!", ((TextView) popup().findViewById(R.id.tvPronuAlert2)).getText().toString());
    }

    /** Record, stop, name the recording in the input dialog and save it: the record table holds it, filed in the records folder. */
    @Test
    public void recordsTheVoiceAndSavesItUnderItsName() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        WordDetailActivity screen = open("apple", "apple");
        click(screen, R.id.ivRecordPlay);
        // 2.5 seconds of looper time moves the record timer, which shows whole seconds, so 00:02.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", ((TextView) screen.findViewById(R.id.tvRecordTime)).getText().toString());
        click(screen, R.id.ivRecordPlay);
        // Save opens the dialog that asks for the recording's name.
        click(screen, R.id.tvRecordSave);

        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("Save Record?", ((TextView) input.findViewById(R.id.dialog_msg_title)).getText().toString());
        ((EditText) input.findViewById(R.id.dialog_edt_content)).setText("my apple");
        input.findViewById(R.id.dialog_msg_btnOK).performClick();

        assertFalse(input.isShowing());
        try (Cursor row = TestSupport.installDatabase().getReadableDatabase().rawQuery("SELECT name, status, path FROM record", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            // The saved name is the typed name followed by an underscore and a suffix, so only the
            // prefix is checked.
            assertTrue(row.getString(0).startsWith("my apple_"));
            assertEquals(1, row.getInt(1));
            // The path is built from the saved name in the lm.dict.record folder under external
            // storage.
            assertEquals(new File(Environment.getExternalStorageDirectory(), "lm.dict.record/" + row.getString(0) + ".mp3").getPath(), row.getString(2));
        }
    }

    /** Microphone and storage denied at the prompt: recording does not start, so its timer stays put. */
    @Test
    public void deniedMicrophoneDoesNotStartRecording() {
        WordDetailActivity screen = open("apple", "apple");
        TextView time = screen.findViewById(R.id.tvRecordTime);
        String before = time.getText().toString();
        click(screen, R.id.ivRecordPlay);
        // No permission was granted, so the tap requests them with code 100; the test answers by
        // calling onRequestPermissionsResult itself with both denied.
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same 2.5 seconds that move the timer in the recording test; here its text must not
        // change.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(before, time.getText().toString());
    }

    /** The menu's note item: the note is saved (NoteRepository) and shown under the entry. */
    @Test
    public void writesANoteShownUnderTheEntry() {
        WordDetailActivity screen = open("apple", "apple");
        click(screen, R.id.rlMoreHoriz);
        popup().findViewById(R.id.rlBoxWrite).performClick();
        ((EditText) popup().findViewById(R.id.etWriteNote)).setText("red or green");
        popup().findViewById(R.id.rlBtnSave).performClick();

        // The note is rendered into the page as its own paragraph, and the note link turns into
        // "Edit note".
        assertTrue(page(screen).contains("<p class=\"writenote\">red or green</p>"));
        assertTrue(page(screen).contains("Edit note"));
        // Word id 1 is the row the note is keyed to for "apple".
        assertEquals("red or green", row("SELECT content FROM note WHERE word_id = ?", "1")[0]);
    }

    @Test
    public void heartAddsAndRemovesTheFavourite() {
        WordDetailActivity screen = open("apple", "apple");
        click(screen, R.id.rlLike);
        assertTrue(screen.findViewById(R.id.ivLike).isSelected());
        // A second screen opened on the same word reads the favourite back from storage.
        assertTrue(open("apple", "apple").findViewById(R.id.ivLike).isSelected());
        click(screen, R.id.rlLike);
        assertFalse(screen.findViewById(R.id.ivLike).isSelected());
        // row() gives null once no favourite row matches.
        assertNull(row("SELECT id FROM favourite_es WHERE word_id = ?", "1"));
    }

    /** No group yet: the panel offers to create one; the new group is listed and a tap adds the word to it. */
    @Test
    public void addsTheEntryToAGroupCreatedFromThePopup() {
        WordDetailActivity screen = open("apple", "apple");
        click(screen, R.id.rlAddVocabulary);
        // The add-to-group panel shows inline on the screen.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.InAddVocabulary).getVisibility());
        click(screen, R.id.rlWrapAddCircle);
        ((EditText) popup().findViewById(R.id.edAddGroupVocabulary)).setText("Fruit");
        popup().findViewById(R.id.tvCreateOk).performClick();

        RecyclerView groups = screen.findViewById(R.id.recyclerListGroup);
        // 100 ms of looper time lets the group list bind before its count and first row are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, groups.getAdapter().getItemCount());
        View row = groups.getLayoutManager().findViewByPosition(0);
        assertEquals("Fruit", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.rlItem).performClick();

        // The tap both adds the word and closes the panel.
        assertEquals("Add word to group success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.InAddVocabulary).getVisibility());
        // The join ties the saved word id to the group named "Fruit".
        assertEquals("1", row("SELECT w.word_id FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE g.name = ?", "Fruit")[0]);
    }

    /** The search results for query, opened at the row whose word is tapped (the intent MainActivity builds). */
    public static WordDetailActivity open(String query, String tapped) {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.server();
        TestSupport.installDatabase();
        final ArrayList<Word> results = new ArrayList<>();
        new WordStore(app).searchWords(query, "search", AppPreferences.getTypeStatus(app), into(results));
        int position = 0;
        // Linear scan for the tapped word; if it is not in the results, get() throws and the test
        // fails here.
        while (!results.get(position).getWord().equals(tapped)) {
            position++;
        }
        Intent intent = new Intent(app, WordDetailActivity.class);
        Bundle extras = new Bundle();
        // The bundle carries the full result list, the start index and an empty type, all under
        // the "WORD" extra.
        extras.putSerializable("objects", results);
        extras.putInt("index", position);
        extras.putString("type", "");
        intent.putExtra("WORD", extras);
        // setup() runs create, start, resume and makes the screen visible, so it is loaded when
        // returned.
        return Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
    }

    static String page(WordDetailActivity screen) {
        return DetailScreenSteps.page(screen, R.id.webview);
    }

    private static void click(Activity screen, int id) {
        // Flushing the main looper after each click lets posted UI work finish before the next
        // assertion.
        screen.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private View popup() {
        // The last popup window the app showed; the test fails at once if there is none.
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertNotNull(window);
        return window.getContentView();
    }

    private static File audioFile(String name) throws Exception {
        // The folder the screen reads downloaded audio from; its parent is created first so the
        // write cannot fail on a missing directory.
        File file = new File(Environment.getExternalStorageDirectory(), "lm.dict/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4});
        }
        return file;
    }

    /** The players the screen makes from now on; every data source plays half a second. */
    private static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each source reports a 500 ms length and no preparation delay, so playback can start
        // without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each new player's shadow is added as the screen creates it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    private static int playing(List<ShadowMediaPlayer> players) {
        int count = 0;
        for (ShadowMediaPlayer player : players) {
            // Only players in STARTED count, so one that has finished or stopped is left out.
            count += player.getState() == ShadowMediaPlayer.State.STARTED ? 1 : 0;
        }
        return count;
    }

    private WordDetailActivity openWithRecognizer(String word) {
        // A recognizer component that answers the recognition intent, so a recognizer is found on
        // the device.
        ComponentName recognizer = new ComponentName("speech.example", "speech.example.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WordDetailActivity screen = open(word, word);
        click(screen, R.id.rlVoice);
        // The popup must show the word being checked before any speech is delivered.
        assertEquals(word, ((TextView) popup().findViewById(R.id.tvPronuciationWord)).getText().toString());
        return screen;
    }

    private void hear(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        // Delivers the text to the latest recognizer as if it had been heard, then idles so the
        // score is shown.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(getMainLooper()).idle();
    }

    /** "Touch to speak again": the error panel starts a new recognizer. */
    private void hearAgain(String text) {
        // The error panel's tap makes a new recognizer, which hear() then reaches as the latest
        // one.
        popup().findViewById(R.id.rlVoiceError).performClick();
        hear(text);
    }

    private int stars() {
        int count = 0;
        // The five star views; the selected ones give the score, from 0 to 5.
        for (int id : new int[]{R.id.ivLikeTo, R.id.ivLikeTo2, R.id.ivLikeTo3, R.id.ivLikeTo4, R.id.ivLikeTo5}) {
            count += popup().findViewById(id).isSelected() ? 1 : 0;
        }
        return count;
    }
}
