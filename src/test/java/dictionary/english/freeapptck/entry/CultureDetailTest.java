package dictionary.english.freeapptck.entry;

import static dictionary.english.freeapptck.entry.DetailScreenSteps.confirmOnConfirmScreen;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.goOffline;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.latestPopup;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.recordPlays;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.row;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.tap;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.CultureSearch;
import app.data.ResultCallback;
import app.data.model.WordListItem;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.CultureDetailActivity;
import dictionary.english.freeapptck.view.DownloadManagerFragment;

/** CultureDetailActivity's jobs, on the screen as a tap on a culture search result opens it. */
@RunWith(RobolectricTestRunner.class)
public class CultureDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsAnEntryFromTheDatabase() {
        assertTrue(page(open("London", "London")).contains("the capital city of the UK"));
    }

    @Test
    public void readsAnEntryTheDatabaseLacksFromTheServerAndStoresIt() {
        TestSupport.server();
        CultureDetailActivity screen = open("Halloween", "Halloween");
        TestSupport.idleUntil(() -> page(screen).contains("children dress as ghosts"), 10000);
        String[] stored = row("SELECT status, context FROM culture WHERE id = ?", "304");
        assertEquals("1", stored[0]);
        assertTrue(stored[1].contains("children dress as ghosts"));
    }

    @Test
    public void nextAndPreviousWalkTheResultList() {
        AppPreferences.setTypeStatus(app, "contain");
        CultureDetailActivity screen = open("n", "Thanksgiving");
        tap(screen, R.id.rlNext);
        assertTrue(page(screen).contains("the bell in the clock tower"));
        tap(screen, R.id.rlPrev);
        tap(screen, R.id.rlPrev);
        assertTrue(page(screen).contains("the capital city of the UK"));
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() {
        CultureDetailActivity screen = open("London", "London");
        tap(screen, R.id.rlCopy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("London", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void textSizeSliderZoomsTheContentAndIsKept() {
        CultureDetailActivity screen = open("London", "London");
        tap(screen, R.id.rlSize);
        ((SeekBar) latestPopup().getContentView().findViewById(R.id.sbSize)).setProgress(150);
        assertEquals(150, ((WebView) screen.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(150, AppPreferences.getContentSize(app));
    }

    /** British plays the downloaded file; American streams from the server (both buttons name the one file, so it goes first). */
    @Test
    public void listenPlaysTheDownloadedFileElseTheServerStream() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/london.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        List<DataSource> played = recordPlays();
        CultureDetailActivity screen = open("London", "London");
        tap(screen, R.id.rlSpeaker);
        TestSupport.idleUntil(() -> played.size() == 1, 5000);
        file.delete();
        tap(screen, R.id.rlSpeaker2);
        TestSupport.idleUntil(() -> played.size() == 2, 5000);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
        assertEquals(DataSource.toDataSource("http://cdn.dictionary.example/resources/longman/english/culture/ame/london.mp3"), played.get(1));
    }

    @Test
    public void listenOfflineWithoutAFileOffersTheOfflineDownloads() {
        CultureDetailActivity screen = open("London", "London");
        goOffline();
        tap(screen, R.id.rlSpeaker);
        latestPopup().getContentView().findViewById(R.id.tvOk).performClick();
        assertEquals(DownloadManagerFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsTheAudioThenDeletesItAfterTheConfirmScreen() {
        TestSupport.server();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CultureDetailActivity screen = open("London", "London");
        File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/london.mp3");
        tap(screen, R.id.rlSa);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000);
        assertTrue(screen.findViewById(R.id.ivSa).isSelected());
        assertTrue(file.length() > 0);

        tap(screen, R.id.rlSa);
        confirmOnConfirmScreen(screen);
        assertFalse(file.exists());
        assertEquals(app.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsAVoiceAndSavesItUnderTheGivenName() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        CultureDetailActivity screen = open("London", "London");
        tap(screen, R.id.rlVoice);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.tvRecordSave);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edt_content)).setText("london voice");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        String[] saved = row("SELECT status, name FROM record ORDER BY id DESC LIMIT 1");
        assertEquals("1", saved[0]);
        assertTrue(saved[1].startsWith("london voice_"));
    }

    @Test
    public void heartStoresTheEntryAsFavourite() {
        CultureDetailActivity screen = open("London", "London");
        tap(screen, R.id.rlLike);
        assertTrue(screen.findViewById(R.id.ivLike).isSelected());
        assertNotNull(row("SELECT id FROM favourite_culture WHERE culture_id = ?", "301"));
    }

    @Test
    public void addsTheEntryToAGroupCreatedFromThePopup() {
        CultureDetailActivity screen = open("London", "London");
        tap(screen, R.id.rlAddVocabulary);
        tap(screen, R.id.rlWrapAddCircle);
        PopupWindow create = latestPopup();
        ((EditText) create.getContentView().findViewById(R.id.edAddGroupVocabulary)).setText("Places");
        create.getContentView().findViewById(R.id.tvCreateOk).performClick();
        tapRow(screen.findViewById(R.id.recyclerListGroup), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.InAddVocabulary).getVisibility());
        assertArrayEquals(new String[]{"Places", "culture"},
                row("SELECT g.name, w.type FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE w.culture_id = ?", "301"));
    }

    /** The culture results for query, opened at the row whose word is tapped (MainActivity's intent). */
    static CultureDetailActivity open(String query, String tapped) {
        TestSupport.installDatabase();
        final ArrayList<WordListItem> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        new CultureSearch(app).search(query, "search", AppPreferences.getTypeStatus(app), new ResultCallback<ArrayList<WordListItem>>() {
            @Override
            public void onSuccess(ArrayList<WordListItem> words) {
                results.addAll(words);
            }

            @Override
            public void onError2(ArrayList<WordListItem> words) {
            }
        });
        int position = 0;
        while (!results.get(position).getWord().equals(tapped)) {
            position++;
        }
        return DetailScreenSteps.open(CultureDetailActivity.class, "CULTURE", results, position);
    }

    static String page(CultureDetailActivity screen) {
        return DetailScreenSteps.page(screen, R.id.webview);
    }
}
