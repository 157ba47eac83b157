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
import static org.junit.Assert.assertNull;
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

import app.data.FavouriteRepository;
import app.data.ResultCallback;
import app.data.model.Chapter;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.ThesaurusDetailActivity;

/** ThesaurusDetailActivity's jobs, on the screen as a tap on a thesaurus search result opens it. */
@RunWith(RobolectricTestRunner.class)
public class ThesaurusDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readsAnEntryFromTheDatabaseWithItsSectionMenu() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        assertTrue(page(screen).contains("<b>cheerful</b> - happy and showing it"));
        assertTrue(DetailScreenSteps.page(screen, R.id.webviewMenu).contains("pleased about something"));
    }

    @Test
    public void readsAnEntryTheDatabaseLacksFromTheServerAndStoresIt() {
        TestSupport.server();
        ThesaurusDetailActivity screen = open("quick", "quick");
        TestSupport.idleUntil(() -> page(screen).contains("<b>rapid</b>"), 10000);
        String[] stored = row("SELECT status, context FROM thesaurus_word WHERE id = ?", "116");
        assertEquals("1", stored[0]);
        assertTrue(stored[1].contains("<b>hasty</b>"));
    }

    @Test
    public void nextAndPreviousWalkTheResultList() {
        TestSupport.server();
        AppPreferences.setTypeStatus(app, "contain");
        ThesaurusDetailActivity screen = open("u", "run");
        tap(screen, R.id.rlNext);
        TestSupport.idleUntil(() -> page(screen).contains("<b>rapid</b>"), 10000);
        tap(screen, R.id.rlPrev);
        assertTrue(page(screen).contains("<b>sprint</b>"));
    }

    @Test
    public void menuLinkShowsThatSection() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        WebView menu = screen.findViewById(R.id.webviewMenu);
        shadowOf(menu).getWebViewClient().shouldOverrideUrlLoading(menu, "file:///item/1");
        assertTrue(page(screen).contains("I'm <b>glad</b> you came"));
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        tap(screen, R.id.rlCopy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("happy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void textSizeSliderZoomsTheContentAndIsKept() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        tap(screen, R.id.rlSize);
        ((SeekBar) latestPopup().getContentView().findViewById(R.id.sbSize)).setProgress(180);
        assertEquals(180, ((WebView) screen.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(180, AppPreferences.getContentSize(app));
    }

    /** British plays the downloaded file; American, not downloaded, streams from the server. */
    @Test
    public void listenPlaysTheDownloadedFileElseTheServerStream() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/happy_bre.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        List<DataSource> played = recordPlays();
        ThesaurusDetailActivity screen = open("happy", "happy");
        tap(screen, R.id.rlSpeaker);
        TestSupport.idleUntil(() -> played.size() == 1, 5000);
        tap(screen, R.id.rlSpeaker2);
        TestSupport.idleUntil(() -> played.size() == 2, 5000);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
        assertEquals(DataSource.toDataSource("http://dict.example/resources/longman/english/mp3/happy_ame.mp3"), played.get(1));
    }

    @Test
    public void listenOfflineWithoutAFileOnlySaysThereIsNoNetwork() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        goOffline();
        tap(screen, R.id.rlSpeaker);
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void downloadsTheAudioThenDeletesItAfterTheConfirmScreen() {
        TestSupport.server();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ThesaurusDetailActivity screen = open("happy", "happy");
        File bre = new File(Environment.getExternalStorageDirectory() + "/lm.dict/happy_bre.mp3");
        File ame = new File(Environment.getExternalStorageDirectory() + "/lm.dict/happy_ame.mp3");
        tap(screen, R.id.rlSa);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000);
        assertTrue(screen.findViewById(R.id.ivSa).isSelected());
        assertTrue(bre.length() > 0 && ame.length() > 0);

        tap(screen, R.id.rlSa);
        confirmOnConfirmScreen(screen);
        assertFalse(bre.exists() || ame.exists());
        assertFalse(screen.findViewById(R.id.ivSa).isSelected());
    }

    @Test
    public void recordsAVoiceAndSavesItUnderTheGivenName() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ThesaurusDetailActivity screen = open("happy", "happy");
        tap(screen, R.id.rlVoice);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.tvRecordSave);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edt_content)).setText("happy try");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        String[] saved = row("SELECT status, name FROM record ORDER BY id DESC LIMIT 1");
        assertEquals("1", saved[0]);
        assertTrue(saved[1].startsWith("happy try_"));
    }

    @Test
    public void heartStoresTheEntryAsFavourite() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        tap(screen, R.id.rlLike);
        assertTrue(screen.findViewById(R.id.ivLike).isSelected());
        assertNotNull(row("SELECT id FROM favourite_thesaurus WHERE thesaurus_id = ?", "101"));
    }

    @Test
    public void addsTheEntryToAGroupCreatedFromThePopup() {
        ThesaurusDetailActivity screen = open("happy", "happy");
        tap(screen, R.id.rlAddVocabulary);
        tap(screen, R.id.rlWrapAddCircle);
        PopupWindow create = latestPopup();
        ((EditText) create.getContentView().findViewById(R.id.edAddGroupVocabulary)).setText("Feelings");
        create.getContentView().findViewById(R.id.tvCreateOk).performClick();
        tapRow(screen.findViewById(R.id.recyclerListGroup), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.InAddVocabulary).getVisibility());
        assertArrayEquals(new String[]{"Feelings", "thesaurus"},
                row("SELECT g.name, w.type FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE w.thesaurus_id = ?", "101"));
    }

    /** The thesaurus results for query, opened at the row whose word is tapped (MainActivity's intent). */
    static ThesaurusDetailActivity open(String query, String tapped) {
        TestSupport.installDatabase();
        final ArrayList<Chapter> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        new FavouriteRepository(app).searchWords(query, "search", AppPreferences.getTypeStatus(app), new ResultCallback<ArrayList<Chapter>>() {
            @Override
            public void onSuccess(ArrayList<Chapter> words) {
                results.addAll(words);
            }

            @Override
            public void onError2(ArrayList<Chapter> words) {
            }
        });
        int position = 0;
        while (!results.get(position).getTitle().equals(tapped)) {
            position++;
        }
        return DetailScreenSteps.open(ThesaurusDetailActivity.class, "THESAURUS", results, position);
    }

    static String page(ThesaurusDetailActivity screen) {
        return DetailScreenSteps.page(screen, R.id.webview);
    }
}
