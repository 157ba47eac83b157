/*
 * Starts CollocationsDetailActivity under Robolectric the way the result list would, then checks
 * each control: content from the database or the server, paging, copy, text size, the store link,
 * audio playback and download, voice recording, the favourite and group membership. The open
 * helper runs the real collocation search on the installed database and passes the results, with
 * the tapped row's index, to DetailScreenSteps.open. Most checks are shared steps in
 * DetailScreenSteps, and page reads the HTML last loaded into the web view.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.CollocationListRepository;
import app.data.model.WordDetail;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.CollocationsDetailActivity;
import dictionary.english.freeapptck.view.DownloadManagerFragment;

/** CollocationsDetailActivity's jobs, on the screen as a tap on a collocation search result opens it. */
@RunWith(RobolectricTestRunner.class)
public class CollocationDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsAnEntryFromTheDatabase() {
        // The installed database already holds decision, so its content shows without the server.
        assertTrue(page(open("decision", "decision")).contains("make a decision"));
    }

    @Test
    public void readsAnEntryTheDatabaseLacksFromTheServerAndStoresIt() {
        // The fake server starts before the screen opens, so mistake is fetched, shown and stored
        // under id 204 with status 1.
        TestSupport.server();
        fetchedAndStored(open("mistake", "mistake"), "make a mistake", "SELECT status, context FROM collocations WHERE id = ?", "204", "make a mistake");
    }

    /** The server cannot be reached for an entry the database lacks: the spinner goes, with the no-network toast and the offline offer. */
    @Test
    public void unreachableServerForAnEntryTheDatabaseLacksStopsTheSpinner() throws Exception {
        // Inside this block the server cannot be reached, so the fetch for mistake fails.
        TestSupport.whileServerUnreachable(() -> {
            CollocationsDetailActivity screen = open("mistake", "mistake");
            // Waits up to 10000 ms for the single toast the failure shows. After that the spinner
            // must be gone and the offline dialog must be showing.
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 1, 10000);
            assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
            assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
            assertEquals("Do you want to download collocations offline?", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        });
    }

    @Test
    public void nextAndPreviousWalkTheResultList() {
        // The open helper reads this preference, so with the contain type the search for n returns
        // several rows. Next from decision lands on the run fast entry, and Prev comes back to
        // decision.
        AppPreferences.setTypeStatus(app, "contain");
        CollocationsDetailActivity screen = open("n", "decision");
        tap(screen, R.id.rlNext);
        assertTrue(page(screen).contains("run fast"));
        tap(screen, R.id.rlPrev);
        assertTrue(page(screen).contains("make a decision"));
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() {
        assertEquals("decision", copied(open("decision", "decision")));
    }

    @Test
    public void textSizeSliderZoomsTheContentAndIsKept() {
        // Progress 60 must become both the web view's text zoom and the stored content size.
        slideTextSize(open("decision", "decision"), 60);
    }

    @Test
    public void infoLinkInTheContentOpensTheStorePage() {
        CollocationsDetailActivity screen = open("decision", "decision");
        WebView web = screen.findViewById(R.id.webview);
        // Calls the web view client the way a tap on the info link would, and the screen must then
        // start an ACTION_VIEW intent for the app's store page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///info/");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck", opened.getDataString());
    }

    /** British plays the downloaded file; American, not downloaded, streams from the server. */
    @Test
    public void listenPlaysTheDownloadedFileElseTheServerStream() throws Exception {
        // Only the British file exists, and it is empty. Storage write is granted, and the
        // American speaker has no file.
        File file = downloaded("bre-decision.mp3");
        List<DataSource> played = listenToBoth(open("decision", "decision"));
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
        // The second source is the server's American-accent stream for decision.
        assertEquals(DataSource.toDataSource("http://v2.audio.example/resources/longman/english/collocations//ame/decision.mp3"), played.get(1));
    }

    @Test
    public void listenOfflineWithoutAFileOffersTheOfflineDownloads() {
        CollocationsDetailActivity screen = open("decision", "decision");
        // With no active network and no file, the speaker shows a popup whose OK starts
        // DownloadManagerFragment.
        goOffline();
        tap(screen, R.id.rlSpeaker);
        latestPopup().getContentView().findViewById(R.id.tvOk).performClick();
        assertEquals(DownloadManagerFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsTheAudioThenDeletesItAfterTheConfirmScreen() {
        // The download needs the fake server and writes both accent files. The delete, confirmed
        // on ConfirmNotification2Activity, removes both files and clears the button's selection.
        TestSupport.server();
        CollocationsDetailActivity screen = open("decision", "decision");
        download(screen);
        assertTrue(audioFile("bre-decision.mp3").length() > 0 && audioFile("ame-decision.mp3").length() > 0);
        deleteAfterConfirm(screen);
        assertFalse(audioFile("bre-decision.mp3").exists() || audioFile("ame-decision.mp3").exists());
        assertFalse(screen.findViewById(R.id.ivSa).isSelected());
    }

    @Test
    public void recordsAVoiceAndSavesItUnderTheGivenName() {
        // The newest record row must have status 1 and a name starting with "decision take_".
        recordAndSave(open("decision", "decision"), "decision take");
    }

    @Test
    public void heartStoresTheEntryAsFavourite() {
        // The favourite row must point at collocation id 201, the id of decision.
        heart(open("decision", "decision"), "SELECT id FROM favourite_collocations WHERE collocations_id = ?", "201");
    }

    @Test
    public void addsTheEntryToAGroupCreatedFromThePopup() {
        addToNewGroup(open("decision", "decision"), "Choices");
        // The new group's word row must join back to Choices with type collocation.
        assertArrayEquals(new String[]{"Choices", "collocation"},
                row("SELECT g.name, w.type FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE w.collocation_id = ?", "201"));
    }

    /** The collocation results for query, opened at the row whose word is tapped (MainActivity's intent). */
    static CollocationsDetailActivity open(String query, String tapped) {
        // Installs the database before the search reads it.
        TestSupport.installDatabase();
        ArrayList<WordDetail> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // Runs the real collocation search in search mode with the stored type status, and into
        // collects the rows.
        new CollocationListRepository(app).searchCollocations(query, "search", AppPreferences.getTypeStatus(app), into(results));
        // Starts the screen under the COLLOCATIONS extra at the first row whose word equals
        // tapped. If no row matches, the index runs past the end of the list and get throws.
        return DetailScreenSteps.open(CollocationsDetailActivity.class, "COLLOCATIONS", results, row -> row.getWord().equals(tapped));
    }

    /**
     * Returns the HTML last loaded into the web view, or an empty string before any load.
     */
    static String page(CollocationsDetailActivity screen) {
        return DetailScreenSteps.page(screen, R.id.webview);
    }
}
