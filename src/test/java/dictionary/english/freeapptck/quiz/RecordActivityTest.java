/*
 * Tests the recordings screen: reaching it from the drawer, playing and sharing an entry, and
 * removing one. Both tests first call saveRecording, which writes a small file into app storage
 * and inserts a matching row, so the list, the player and the delete all act on the same path.
 * Playback is observed through ShadowMediaPlayer: the file's path is registered with media info,
 * and a create listener collects every MediaPlayer the screen makes. Rows are read through
 * firstRow, which forces a layout pass because RecyclerView creates row views only then.
 */
package dictionary.english.freeapptck.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.data.db.DictionaryDatabase;
import app.data.model.RecordItem;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.RecordActivity;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /** Drawer "My recordings" lists a saved recording; a tap plays it, the share button sends its file. */
    @Test
    public void drawerRecordingsPlayAndShare() throws IOException {
        TestSupport.server();
        File file = saveRecording(TestSupport.installDatabase());
        // Registers the file's data source with the shadow player: a 1000 ms duration and a
        // preparation delay of 0. The player the screen creates can then accept this path as a
        // known source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener is static shadow state, so it has to be set before the activity
        // makes its player. The players list gives the test the instance the screen created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlRecord).performClick();
        Intent toRecords = shadowOf(main).getNextStartedActivity();
        assertEquals(RecordActivity.class.getName(), toRecords.getComponent().getClassName());

        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, toRecords).setup().get();
        View row = firstRow(records);
        assertEquals("my apple", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The creation text stored by saveRecording is expected back reformatted: hour and minute
        // first with the seconds dropped, then the date with slashes.
        assertEquals("10:20 2024/05/01", ((TextView) row.findViewById(R.id.tvCreated)).getText().toString());

        row.findViewById(R.id.rlItem).performClick();
        // The tap must raise no toast and create exactly one player, set to the saved file's path
        // and already playing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        row.findViewById(R.id.ivShare).performClick();
        // Sharing starts a chooser. The ACTION_SEND intent travels inside it as EXTRA_INTENT, and
        // its stream must be the file URI of the saved recording.
        Intent chooser = shadowOf(records).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The remove button deletes the row from the table, the file from storage and the line from the list. */
    @Test
    public void removeDeletesRecordAndFile() throws IOException {
        DictionaryDatabase database = TestSupport.installDatabase();
        File file = saveRecording(database);
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        firstRow(records).findViewById(R.id.ivRemove).performClick();
        // Idling the main looper runs anything the click posted before the three effects are
        // checked: the adapter is empty, the file is gone and the record table has no rows.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((RecyclerView) records.findViewById(R.id.recyclerList)).getAdapter().getItemCount());
        assertFalse(file.exists());
        try (Cursor c = database.getReadableDatabase().rawQuery("SELECT id FROM record", null)) {
            assertEquals(0, c.getCount());
        }
    }

    /**
     * Writes three arbitrary bytes to my_apple.3gp in the app files directory and inserts a
     * RecordItem with the title "my apple" and that path. It returns the file, so callers can
     * compare it with the player source, the share URI and its existence after removal.
     */
    private static File saveRecording(DictionaryDatabase database) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "my_apple.3gp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        database.insertRecord(new RecordItem(0, "my apple", file.getPath(), "", 1, "2024-05-01 10:20:30"));
        return file;
    }

    /**
     * Runs pending main-looper work, lays the list out at 720 by 1280 and returns the first row.
     * The result is null if the list is still empty.
     */
    private static View firstRow(RecordActivity records) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = records.findViewById(R.id.recyclerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }
}
