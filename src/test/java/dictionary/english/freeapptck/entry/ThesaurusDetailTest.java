/*
 * Robolectric tests that drive the thesaurus detail screen the way a user would. Each test builds
 * the result list with a real search against the installed test database, opens the screen at one
 * row, and then checks the rendered page, toasts, audio files or database rows after taps, link
 * loads or audio controls. Most of the interaction is handed to the shared DetailScreenSteps
 * helpers, so this class mostly supplies queries, view ids, row ids and expected text.
 * TestSupport.server() and any match-mode preference are set before open(), because the screen and
 * the search read them as soon as it runs.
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
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.FavouriteRepository;
import app.data.model.Chapter;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.ThesaurusDetailActivity;

/** ThesaurusDetailActivity's jobs, on the screen as a tap on a thesaurus search result opens it. */
@RunWith(RobolectricTestRunner.class)
public class ThesaurusDetailTest {
    /**
     * Robolectric's application, used for preferences and for resolving string resources in
     * assertions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsAnEntryFromTheDatabaseWithItsSectionMenu() {
        // No server is started here, so the entry and its menu must come from the database content
        // alone.
        ThesaurusDetailActivity screen = open("happy", "happy");
        assertTrue(page(screen).contains("<b>cheerful</b> - happy and showing it"));
        // The section menu is a second web view, separate from the main content view that page()
        // reads.
        assertTrue(DetailScreenSteps.page(screen, R.id.webviewMenu).contains("pleased about something"));
    }

    @Test
    public void readsAnEntryTheDatabaseLacksFromTheServerAndStoresIt() {
        // Started before open() so the request for the entry the database lacks has a server to
        // reach.
        TestSupport.server();
        // The helper gets the expected page text, the query and row id 116 for the stored row, and
        // the text its stored context must contain.
        fetchedAndStored(open("quick", "quick"), "<b>rapid</b>", "SELECT status, context FROM thesaurus_word WHERE id = ?", "116", "<b>hasty</b>");
    }

    @Test
    public void nextAndPreviousWalkTheResultList() {
        TestSupport.server();
        // Contain mode lets the query "u" match several words, so "run" has neighbours on both
        // sides; it must be set before open() because the search reads it.
        AppPreferences.setTypeStatus(app, "contain");
        ThesaurusDetailActivity screen = open("u", "run");
        tap(screen, R.id.rlNext);
        // Next loads its entry asynchronously, so the test waits up to ten seconds for the new
        // text.
        TestSupport.idleUntil(() -> page(screen).contains("<b>rapid</b>"), 10000);
        tap(screen, R.id.rlPrev);
        assertTrue(page(screen).contains("<b>sprint</b>"));
    }

    @Test
    public void menuLinkShowsThatSection() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        WebView menu = screen.findViewById(R.id.webviewMenu);
        // Calls the menu's WebViewClient directly, as a tapped link would, with the path for
        // section 1.
        shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "file:///item/1");
        assertTrue(page(screen).contains("I'm <b>glad</b> you came"));
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() {
        assertEquals("happy", copied(open("happy", "happy")));
    }

    @Test
    public void textSizeSliderZoomsTheContentAndIsKept() {
        // 180 is the slider value handed to the shared step.
        slideTextSize(open("happy", "happy"), 180);
    }

    /** British plays the downloaded file; American, not downloaded, streams from the server. */
    @Test
    public void listenPlaysTheDownloadedFileElseTheServerStream() throws Exception {
        // Only the British file is written before the screen opens, so the two speakers take
        // different paths.
        File file = downloaded("happy_bre.mp3");
        List<DataSource> played = listenToBoth(open("happy", "happy"));
        // played is in tap order: index 0 is the British speaker, index 1 the American.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
        assertEquals(DataSource.toDataSource("http://dict.example/resources/longman/english/mp3/happy_ame.mp3"), played.get(1));
    }

    @Test
    public void listenOfflineWithoutAFileOnlySaysThereIsNoNetwork() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        // Offline is set after open(), so the entry still loads and only the speaker tap finds no
        // network.
        goOffline();
        tap(screen, R.id.rlSpeaker);
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        // The toast is the whole response: no other screen is launched.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void downloadsTheAudioThenDeletesItAfterTheConfirmScreen() {
        TestSupport.server();
        ThesaurusDetailActivity screen = open("happy", "happy");
        download(screen);
        // Both files must have content before the delete step, or the later does-not-exist check
        // would prove nothing.
        assertTrue(audioFile("happy_bre.mp3").length() > 0 && audioFile("happy_ame.mp3").length() > 0);
        deleteAfterConfirm(screen);
        assertFalse(audioFile("happy_bre.mp3").exists() || audioFile("happy_ame.mp3").exists());
        // The download button's selected state marks the audio as downloaded and must clear once
        // the files are gone.
        assertFalse(screen.findViewById(R.id.ivSa).isSelected());
    }

    @Test
    public void recordsAVoiceAndSavesItUnderTheGivenName() {
        recordAndSave(open("happy", "happy"), "happy try");
    }

    @Test
    public void heartStoresTheEntryAsFavourite() {
        // 101 is the thesaurus id the favourite row is looked up by.
        heart(open("happy", "happy"), "SELECT id FROM favourite_thesaurus WHERE thesaurus_id = ?", "101");
    }

    @Test
    public void addsTheEntryToAGroupCreatedFromThePopup() {
        addToNewGroup(open("happy", "happy"), "Feelings");
        // The joined row must name the new group and carry "thesaurus" in the word's type column.
        assertArrayEquals(new String[]{"Feelings", "thesaurus"},
                row("SELECT g.name, w.type FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE w.thesaurus_id = ?", "101"));
    }

    /** The thesaurus results for query, opened at the row whose word is tapped (MainActivity's intent). */
    public static ThesaurusDetailActivity open(String query, String tapped) {
        // Installed first, since the search below reads from it.
        TestSupport.installDatabase();
        ArrayList<Chapter> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // The search uses the stored match mode, so a preference set earlier in a test changes the
        // result list.
        new FavouriteRepository(app).searchWords(query, "search", AppPreferences.getTypeStatus(app), into(results));
        // The helper builds the launch intent from the result list and the row whose title equals
        // tapped.
        return DetailScreenSteps.open(ThesaurusDetailActivity.class, "THESAURUS", results, row -> row.getTitle().equals(tapped));
    }

    static String page(ThesaurusDetailActivity screen) {
        // The main content view, as opposed to webviewMenu.
        return DetailScreenSteps.page(screen, R.id.webview);
    }
}
