package dictionary.english.freeapptck.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import app.data.ResultCallback;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AppPreferences;

/** Steps the thesaurus, collocation and culture entry tests share: open as a search result, tap, read. */
public final class DetailScreenSteps {
    private DetailScreenSteps() {
    }

    /** A search callback that keeps the results it is given in results. */
    static <T> ResultCallback<ArrayList<T>> into(ArrayList<T> results) {
        return new ResultCallback<ArrayList<T>>() {
            @Override
            public void onSuccess(ArrayList<T> words) {
                results.addAll(words);
            }

            @Override
            public void onError(ArrayList<T> words) {
            }
        };
    }

    /** The screen as MainActivity's result list starts it at the first row tapped matches: extras bundle {objects, index} under key. */
    static <T extends Activity, E extends Serializable> T open(Class<T> screen, String key, ArrayList<E> results, Predicate<E> tapped) {
        int index = 0;
        while (!tapped.test(results.get(index))) {
            index++;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        Bundle extras = new Bundle();
        extras.putSerializable("objects", results);
        extras.putInt("index", index);
        intent.putExtra(key, extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String page(Activity screen, int webViewId) {
        WebView web = screen.findViewById(webViewId);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Records every source a MediaPlayer is given (local file path or stream URL). */
    static List<DataSource> recordPlays() {
        final List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        return played;
    }

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** First row of a query on the app database, as strings; null when there is none. */
    static String[] row(String sql, String... args) {
        try (Cursor c = TestSupport.installDatabase().getReadableDatabase().rawQuery(sql, args)) {
            if (!c.moveToFirst()) {
                return null;
            }
            String[] values = new String[c.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = c.getString(i);
            }
            return values;
        }
    }

    /** Follows the delete prompt the screen started into ConfirmNotification2Activity, taps OK and hands the result back. */
    static void confirmOnConfirmScreen(Activity screen) {
        Intent prompt = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ConfirmNotification2Activity.class.getName(), prompt.getComponent().getClassName());
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, prompt).setup().get();
        confirm.findViewById(R.id.tvOk).performClick();
        shadowOf(screen).receiveResult(prompt, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    /** Lays the list out so its rows exist, then taps the row at position. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performClick();
    }

    /** With the server up, the entry the database lacks comes to show shown; its row (storedSql, id) then has status 1 and context holding stored. */
    static void fetchedAndStored(Activity screen, String shown, String storedSql, String id, String stored) {
        TestSupport.idleUntil(() -> page(screen, R.id.webview).contains(shown), 10000);
        String[] row = row(storedSql, id);
        assertEquals("1", row[0]);
        assertTrue(row[1].contains(stored));
    }

    /** Copy button: what the clipboard then holds. */
    static String copied(Activity screen) {
        tap(screen, R.id.rlCopy);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Size button, slider to progress: the content zooms to it and the preference keeps it. */
    static void slideTextSize(Activity screen, int progress) {
        tap(screen, R.id.rlSize);
        ((SeekBar) latestPopup().getContentView().findViewById(R.id.sbSize)).setProgress(progress);
        assertEquals(progress, ((WebView) screen.findViewById(R.id.webview)).getSettings().getTextZoom());
        assertEquals(progress, AppPreferences.getContentSize(RuntimeEnvironment.getApplication()));
    }

    /** The audio file name in the app's download folder. */
    static File audioFile(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/lm.dict/" + name);
    }

    /** As if downloaded: the (empty) file exists and storage may be written. */
    static File downloaded(String name) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = audioFile(name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    /** British then American speaker, each waited for at the player: the sources played. */
    static List<DataSource> listenToBoth(Activity screen) {
        List<DataSource> played = recordPlays();
        tap(screen, R.id.rlSpeaker);
        TestSupport.idleUntil(() -> played.size() == 1, 5000);
        tap(screen, R.id.rlSpeaker2);
        TestSupport.idleUntil(() -> played.size() == 2, 5000);
        return played;
    }

    /** Download button with storage allowed: both toasts come and the button shows the entry downloaded. */
    static void download(Activity screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen, R.id.rlSa);
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000);
        assertTrue(screen.findViewById(R.id.ivSa).isSelected());
    }

    /** Download button again: the delete prompt, OK on the confirm screen. */
    static void deleteAfterConfirm(Activity screen) {
        tap(screen, R.id.rlSa);
        confirmOnConfirmScreen(screen);
    }

    /** Record, stop, save, then OK in the input dialog with each name in turn: the newest record row is kept under the last name_... */
    static void recordAndSave(Activity screen, String... names) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        tap(screen, R.id.rlVoice);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.ivRecordPlay);
        tap(screen, R.id.tvRecordSave);
        Dialog input = ShadowDialog.getLatestDialog();
        for (String name : names) {
            ((EditText) input.findViewById(R.id.dialog_edt_content)).setText(name);
            input.findViewById(R.id.dialog_msg_btnOK).performClick();
        }
        String name = names[names.length - 1];
        String[] saved = row("SELECT status, name FROM record ORDER BY id DESC LIMIT 1");
        assertEquals("1", saved[0]);
        assertTrue(saved[1].startsWith(name + "_"));
    }

    /** The heart: selected, and favouriteSql finds the entry's id. */
    static void heart(Activity screen, String favouriteSql, String id) {
        tap(screen, R.id.rlLike);
        assertTrue(screen.findViewById(R.id.ivLike).isSelected());
        assertNotNull(row(favouriteSql, id));
    }

    /** Group panel, new group name from the popup, tap it: the panel closes. */
    public static void addToNewGroup(Activity screen, String name) {
        tap(screen, R.id.rlAddVocabulary);
        tap(screen, R.id.rlWrapAddCircle);
        PopupWindow create = latestPopup();
        ((EditText) create.getContentView().findViewById(R.id.edAddGroupVocabulary)).setText(name);
        create.getContentView().findViewById(R.id.tvCreateOk).performClick();
        tapRow(screen.findViewById(R.id.recyclerListGroup), 0);
        assertEquals(View.GONE, screen.findViewById(R.id.InAddVocabulary).getVisibility());
    }
}
