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
import android.content.Intent;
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

import app.data.CollocationListRepository;
import app.data.ResultCallback;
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
        assertTrue(page(open("decision", "decision")).contains("make a decision"));
    }

    @Test
    public void readsAnEntryTheDatabaseLacksFromTheServerAndStoresIt() {
        TestSupport.server();
        CollocationsDetailActivity screen = open("mistake", "mistake");
        TestSupport.idleUntil(() -> page(screen).contains("make a mistake"), 10000);
        String[] stored = row("SELECT status, context FROM collocations WHERE id = ?", "204");
        assertEquals("1", stored[0]);
        assertTrue(stored[1].contains("make a mistake"));
    }

    @Test
    public void nextAndPreviousWalkTheResultList() {
        AppPreferences.setTypeStatus(app, "contain");
        CollocationsDetailActivity screen = open("n", "decision");
        tap(screen, R.id.rlNext);
        assertTrue(page(screen).contains("run fast"));
        tap(screen, R.id.rlPrev);
        assertTrue(page(screen).contains("make a decision"));
    }

    @Test
    public void copyPutsTheWordOnTheClipboard() {
        CollocationsDetailActivity screen = open("decision", "decision");
        tap(screen, R.id.rlCopy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("decision", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void textSizeSliderZoomsTheContentAndIsKept() {
        CollocationsDetailActivity screen = open("decision", "decision");
        tap(screen, R.id.rlSize);
        ((SeekBar) latestPopup().getContentView().findViewById(R.id.sbSize)).setProgress(60);
        assertEquals(60, ((WebView) screen.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(60, AppPreferences.getContentSize(app));
    }

    @Test
    public void infoLinkInTheContentOpensTheStorePage() {
        CollocationsDetailActivity screen = open("decision", "decision");
        WebView web = screen.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///info/");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck", opened.getDataString());
    }

    /** British plays the downloaded file; American, not downloaded, streams from the server. */
    @Test
    public void listenPlaysTheDownloadedFileElseTheServerStream() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory() + "/lm.dict/bre-decision.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        List<DataSource> played = recordPlays();
        CollocationsDetailActivity screen = open("decision", "decision");
        tap(screen, R.id.rlSpeaker);
        TestSupport.idleUntil(() -> played.size() == 1, 5000);
        tap(screen, R.id.rlSpeaker2);
        TestSupport.idleUntil(() -> played.size() == 2, 5000);
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), played.get(0));
        assertEquals(DataSource.toDataSource("http://v2.audio.example/resources/longman/english/collocations//ame/decision.mp3"), played.get(1));
    }

    @Test
    public void listenOfflineWithoutAFileOffersTheOfflineDownloads() {
        CollocationsDetailActivity screen = open("decision", "decision");
        goOffline();
        tap(screen, R.id.rlSpeaker);
        latestPopup().getContentView().findViewById(R.id.tvOk).performClick();
        assertEquals(DownloadManagerFragment.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsTheAudioThenDeletesItAfterTheConfirmScreen() {
        TestSupport.server();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CollocationsDetailActivity screen = open("decision", "decision");
        File bre = new File(Environment.getExternalStorageDirectory() + "/lm.dict/bre-decision.mp3");
        File ame = new File(Environment.getExternalStorageDirectory() + "/lm.dict/ame-decision.mp3");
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
        CollocationsDetailActivity screen = open("decision", "decision");
        tap(screen, R.id.rlVoice);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.tvRecordSave);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edt_content)).setText("decision take");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        String[] saved = row("SELECT status, name FROM record ORDER BY id DESC LIMIT 1");
        assertEquals("1", saved[0]);
        assertTrue(saved[1].startsWith("decision take_"));
    }

    @Test
    public void heartStoresTheEntryAsFavourite() {
        CollocationsDetailActivity screen = open("decision", "decision");
        tap(screen, R.id.rlLike);
        assertTrue(screen.findViewById(R.id.ivLike).isSelected());
        assertNotNull(row("SELECT id FROM favourite_collocations WHERE collocations_id = ?", "201"));
    }

    @Test
    public void addsTheEntryToAGroupCreatedFromThePopup() {
        CollocationsDetailActivity screen = open("decision", "decision");
        tap(screen, R.id.rlAddVocabulary);
        tap(screen, R.id.rlWrapAddCircle);
        PopupWindow create = latestPopup();
        ((EditText) create.getContentView().findViewById(R.id.edAddGroupVocabulary)).setText("Choices");
        create.getContentView().findViewById(R.id.tvCreateOk).performClick();
        tapRow(screen.findViewById(R.id.recyclerListGroup), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.InAddVocabulary).getVisibility());
        assertArrayEquals(new String[]{"Choices", "collocation"},
                row("SELECT g.name, w.type FROM vocabulary_word w JOIN vocabulary_group g ON g.id = w.group_id WHERE w.collocation_id = ?", "201"));
    }

    /** The collocation results for query, opened at the row whose word is tapped (MainActivity's intent). */
    static CollocationsDetailActivity open(String query, String tapped) {
        TestSupport.installDatabase();
        final ArrayList<WordDetail> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        new CollocationListRepository(app).searchCollocations(query, "search", AppPreferences.getTypeStatus(app), new ResultCallback<ArrayList<WordDetail>>() {
            @Override
            public void onSuccess(ArrayList<WordDetail> words) {
                results.addAll(words);
            }

            @Override
            public void onError2(ArrayList<WordDetail> words) {
            }
        });
        int position = 0;
        while (!results.get(position).getWord().equals(tapped)) {
            position++;
        }
        return DetailScreenSteps.open(CollocationsDetailActivity.class, "COLLOCATIONS", results, position);
    }

    static String page(CollocationsDetailActivity screen) {
        return DetailScreenSteps.page(screen, R.id.webview);
    }
}
