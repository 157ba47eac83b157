package dictionary.english.freeapptck.entry;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;

/** Steps the thesaurus, collocation and culture entry tests share: open as a search result, tap, read. */
final class DetailScreenSteps {
    private DetailScreenSteps() {
    }

    /** The screen as MainActivity's result list starts it: extras bundle {objects, index} under key. */
    static <T extends Activity> T open(Class<T> screen, String key, ArrayList<? extends Serializable> results, int index) {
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
    static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(position).performClick();
    }
}
