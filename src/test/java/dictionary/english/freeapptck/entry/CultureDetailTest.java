/*
 * Starts CultureDetailActivity under Robolectric the way the culture result list would, then
 * checks each control: content from the database or the server, paging, copy, text size, audio for
 * both accents, download and delete, voice recording with its failure paths, the favourite and
 * group membership. The open helper runs the real culture search on the installed database and
 * passes the results, with the tapped row's index, to DetailScreenSteps.open. Most checks are the
 * shared DetailScreenSteps, and page reads the HTML last loaded into the web view.
 */
package dictionary.english.freeapptck.entry;

import static dictionary.english.freeapptck.entry.DetailScreenSteps.addToNewGroup;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.audioFile;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.copied;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.deleteAfterConfirm;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.download;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.downloaded;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.fetchedAndStored;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.goOffline;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.heart;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.into;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.latestPopup;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.listenToBoth;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.recordAndSave;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.row;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.slideTextSize;
import static dictionary.english.freeapptck.entry.DetailScreenSteps.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.data.CultureSearch;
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
        // London is in the installed database, so its content shows without the server.
        assertTrue(page(open("London", "London")).contains("the capital city of the UK"));
    }

    @Test
    public void readsAnEntryTheDatabaseLacksFromTheServerAndStoresIt() {
        TestSupport.server();
        // With the fake server up, Halloween is fetched, shown and stored under id 304 with status
        // 1.
        fetchedAndStored(open("Halloween", "Halloween"), "children dress as ghosts", "SELECT status, context FROM culture WHERE id = ?", "304", "children dress as ghosts");
    }

    @Test
    public void nextAndPreviousWalkTheResultList() {
        // The open helper reads this preference, so with the contain type the search for n returns
        // several rows. Next from Thanksgiving shows the clock tower entry, one Prev returns to
        // Thanksgiving and a second Prev reaches London, the row just before it.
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
        assertEquals("London", copied(open("London", "London")));
    }

    @Test
    public void textSizeSliderZoomsTheContentAndIsKept() {
        // Progress 150 must become both the web view's text zoom and the stored content size.
        slideTextSize(open("London", "London"), 150);
    }

    /** British plays its downloaded file; American, with none, streams from the server. */
    @Test
    public void listenPlaysTheDownloadedFileElseTheServerStream() throws Exception {
        // Only the British file exists, and it is empty, with storage write granted.
        File file = downloaded("london_bre.mp3");
        List<DataSource> played = listenToBoth(open("London", "London"));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
        // The second source is the server's American-accent stream for London.
        assertEquals(DataSource.toDataSource("http://cdn.dictionary.example/resources/longman/english/culture/ame/london_ame.mp3"), played.get(1));
    }

    @Test
    public void listenOfflineWithoutAFileOffersTheOfflineDownloads() {
        CultureDetailActivity screen = open("London", "London");
        // With no active network and no file, the speaker's popup OK must start
        // DownloadManagerFragment.
        goOffline();
        tap(screen, R.id.rlSpeaker);
        latestPopup().getContentView().findViewById(R.id.tvOk).performClick();
        assertEquals(DownloadManagerFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each accent is saved to its own file and each speaker plays its own; delete removes both and clears the button. */
    @Test
    public void downloadsBothAccentsThenDeletesThemAfterTheConfirmScreen() {
        // The download needs the fake server.
        TestSupport.server();
        CultureDetailActivity screen = open("London", "London");
        download(screen);
        File bre = audioFile("london_bre.mp3"), ame = audioFile("london_ame.mp3");
        assertTrue(bre.length() > 0 && ame.length() > 0);
        // Once both files exist, source 0 (the British speaker) and source 1 (the American
        // speaker) must be the local paths, not streams.
        List<DataSource> played = listenToBoth(screen);
        assertEquals(DataSource.toDataSource(bre.getAbsolutePath()), played.get(0));
        assertEquals(DataSource.toDataSource(ame.getAbsolutePath()), played.get(1));
        deleteAfterConfirm(screen);
        assertFalse(bre.exists() || ame.exists());
        assertFalse(screen.findViewById(R.id.ivSa).isSelected());
        // The delete must also confirm with the delete-success toast.
        assertEquals(app.getString(R.string.success_delete_file), ShadowToast.getTextOfLatestToast());
    }

    /** OK with no name asks for one and keeps the recording, which the name typed next saves. */
    @Test
    public void recordsAVoiceAndSavesItUnderTheNameGivenAfterAnEmptyOne() {
        // The empty name is tried first and "london voice" second. The first OK only shows the
        // prompt toast, and the second saves a row whose name starts with "london voice_".
        recordAndSave(open("London", "London"), "", "london voice");
        assertTrue(ShadowToast.showedToast("Please enter your voice name"));
    }

    /** Save before any recording: the dialog's OK says there is nothing to save and stores no record. */
    @Test
    public void savingBeforeRecordingSaysThereIsNothingToSave() throws Exception {
        // audioPath is static, since it is set with a null target, so a path left by an earlier
        // screen in the same process is cleared before this screen opens.
        Field audioPath = CultureDetailActivity.class.getDeclaredField("audioPath");
        audioPath.setAccessible(true);
        audioPath.set(null, null);
        CultureDetailActivity screen = open("London", "London");
        // Opens the voice panel and taps save without starting a recording.
        tap(screen, R.id.rlVoice);
        tap(screen, R.id.tvRecordSave);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_edt_content)).setText("london voice");
        input.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertEquals("No recording to save", ShadowToast.getTextOfLatestToast());
        // The record table must stay empty, so row finds no first row and returns null.
        assertNull(row("SELECT id FROM record"));
    }

    @Test
    public void heartStoresTheEntryAsFavourite() {
        // The favourite row must point at culture id 301, the id of London.
        heart(open("London", "London"), "SELECT id FROM favourite_culture WHERE culture_id = ?", "301");
    }

    @Test
    public void addsTheEntryToAGroupCreatedFromThePopup() {
        addToNewGroup(open("London", "London"), "Places");
        // The new group's word row must join back to Places with type culture.
        assertArrayEquals(new String[]{"Places", "culture"},
                row("SELECT g.name, w.type FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE w.culture_id = ?", "301"));
    }

    /** The culture results for query, opened at the row whose word is tapped (MainActivity's intent). */
    static CultureDetailActivity open(String query, String tapped) {
        // Installs the database before the search reads it.
        TestSupport.installDatabase();
        ArrayList<WordListItem> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Runs the real culture search in search mode with the stored type status, and into
        // collects the rows.
        new CultureSearch(app).search(query, "search", AppPreferences.getTypeStatus(app), into(results));
        // Starts the screen under the CULTURE extra at the first row whose word equals tapped. If
        // no row matches, the index runs past the end of the list and get throws.
        return DetailScreenSteps.open(CultureDetailActivity.class, "CULTURE", results, row -> row.getWord().equals(tapped));
    }

    /**
     * Returns the HTML last loaded into the web view, or an empty string before any load.
     */
    static String page(CultureDetailActivity screen) {
        return DetailScreenSteps.page(screen, R.id.webview);
    }
}
