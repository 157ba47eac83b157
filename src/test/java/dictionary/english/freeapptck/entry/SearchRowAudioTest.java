package dictionary.english.freeapptck.entry;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.SplashActivity;

/** The speaker on a search result row (a word row, then a culture row) streams that row's audio when it is not downloaded. */
@RunWith(RobolectricTestRunner.class)
public class SearchRowAudioTest {

    @Test
    public void rowSpeakersStreamTheRowAudio() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = startMain();

        type(main, "apple");
        row(main.recyclerList).findViewById(R.id.rlPhatAm).performClick();
        TestSupport.idleUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(DataSource.toDataSource("http://dict.example/resources/longman/english/mp3/apple_bre.mp3"), players.get(0).getDataSource());

        main.findViewById(R.id.tvTypeSearch).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCultureS).performClick();
        type(main, "Lon");
        row(main.recyclerList).findViewById(R.id.rlPhatAm).performClick();
        TestSupport.idleUntil(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(DataSource.toDataSource("http://v2.dictionary-audio.example/resources/longman/english/culture/bre/london.mp3"),
                players.get(1).getDataSource());
    }

    private static MainActivity startMain() {
        TestSupport.server();
        TestSupport.installDatabase();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static void type(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.etValueSearch)).setText(text);
        shadowOf(getMainLooper()).idle();
    }

    private static View row(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
