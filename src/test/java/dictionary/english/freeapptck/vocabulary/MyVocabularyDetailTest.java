/*
 * Tests the screen that lists one vocabulary group's entries. The group Mixed is stored through
 * VocabularyRepository with one entry of each kind: dictionary word, thesaurus, collocation and
 * culture. Before each test, the group is opened from the groups screen, which must report 4
 * entries. The tests check each row's labels and the screen it opens, the speaker's audio URL, and
 * deletion of one entry and then of all entries. Deletion ends with the screen returning a reload
 * result to the groups list.
 */
package dictionary.english.freeapptck.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.model.Chapter;
import app.data.model.Entry;
import app.data.model.Topic2;
import app.data.model.Word;
import app.data.model.WordDetail;
import app.data.model.WordListItem;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.CollocationsDetailActivity;
import dictionary.english.freeapptck.view.CultureDetailActivity;
import dictionary.english.freeapptck.view.MyVocabularyActivity;
import dictionary.english.freeapptck.view.MyVocabularyDetailActivity;
import dictionary.english.freeapptck.view.ThesaurusDetailActivity;
import dictionary.english.freeapptck.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MyVocabularyDetailTest {
    /**
     * Set in openGroup before every test, from the intent the groups screen started for a result.
     */
    private MyVocabularyDetailActivity detail;

    /** A group holding apple (word 1), happy (thesaurus 101), decision (collocation 201) and London (culture 301). */
    static void addGroupWithFourKinds(String name) {
        VocabularyRepository repository = new VocabularyRepository(RuntimeEnvironment.getApplication());
        Topic2 group = new Topic2(0, name, "0", "fail", "", 0, 0, 0, 0);
        ResultCallback<Boolean> ignore = new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean t) {
            }

            @Override
            public void onError(Boolean t) {
            }
        };
        repository.addGroup(group, ignore);
        // The four entries below carry this Topic2 as their group, so they are tied to the group
        // stored with id 1.
        group.setId(1);
        Word word = new Word();
        word.setId(1);
        Chapter thesaurus = new Chapter();
        thesaurus.setId(101);
        WordDetail collocation = new WordDetail();
        collocation.setId(201);
        WordListItem culture = new WordListItem();
        culture.setId(301);
        // Each entry fills only the one slot that matches its kind string and leaves the other
        // three null.
        repository.addWordIfBelowLimit(new Entry(0, group, word, null, null, null, "dictionary", 0, "fail", ""), ignore);
        repository.addWordIfBelowLimit(new Entry(0, group, null, thesaurus, null, null, "thesaurus", 0, "fail", ""), ignore);
        repository.addWordIfBelowLimit(new Entry(0, group, null, null, collocation, null, "collocation", 0, "fail", ""), ignore);
        repository.addWordIfBelowLimit(new Entry(0, group, null, null, null, culture, "culture", 0, "fail", ""), ignore);
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at a fixed 1080x1920 size before asking for a position. Otherwise the lookup returns no
     * holder.
     */
    private View row(int position) {
        RecyclerView list = detail.findViewById(R.id.recyclerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Before
    public void openGroup() {
        TestSupport.server();
        TestSupport.installDatabase();
        addGroupWithFourKinds("Mixed");
        MyVocabularyActivity groups = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        // All four writes must have landed for row 0 to read "4 word".
        assertEquals("4 word", ((TextView) MyVocabularyGroupsTest.row(groups, 0, R.id.tvNumber)).getText().toString());
        MyVocabularyGroupsTest.row(groups, 0, R.id.rlItem).performClick();
        // The detail screen is started for a result, so this is read from the result-request
        // queue, not the plain started-activity queue.
        Intent open = shadowOf(groups).getNextStartedActivityForResult().intent;
        detail = Robolectric.buildActivity(MyVocabularyDetailActivity.class, open).setup().get();
    }

    /** The group's entries of the four kinds are listed, each opening its own detail screen with its item. */
    @Test
    public void listsTheFourKindsAndOpensEach() {
        assertEquals("Mixed", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        // Rows follow insertion order. Each shows a short kind tag, the word and its word class;
        // the thesaurus row's class is empty.
        String[][] shown = {{"W", "apple", "noun"}, {"T", "happy", ""}, {"Co", "decision", "noun"}, {"Cu", "London", "noun"}};
        Class<?>[] opens = {WordDetailActivity.class, ThesaurusDetailActivity.class, CollocationsDetailActivity.class, CultureDetailActivity.class};
        String[] extras = {"WORD", "THESAURUS", "COLLOCATIONS", "CULTURE"};
        for (int i = 0; i < 4; i++) {
            View row = row(i);
            assertEquals(shown[i][0], text(row, R.id.tvTypeShow));
            assertEquals(shown[i][1], text(row, R.id.tvWord));
            assertEquals(shown[i][2], text(row, R.id.tvType));
            row.findViewById(R.id.rlItem).performClick();
            Intent intent = shadowOf(detail).getNextStartedActivity();
            assertEquals(opens[i].getName(), intent.getComponent().getClassName());
            // Each kind's detail screen receives a bundle under its own key. It opens at index 0
            // of a one-item list holding that entry.
            Bundle bundle = intent.getBundleExtra(extras[i]);
            assertEquals(0, bundle.getInt("index"));
            assertEquals(1, ((ArrayList<?>) bundle.getSerializable("objects")).size());
        }
    }

    /** A row's speaker streams its British recording from the audio server. */
    @Test
    public void speakerPlaysTheEntrysAudio() {
        List<String> played = new ArrayList<>();
        // Records each played source as a string and gives it a 500 ms duration so playback starts
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        // Row 1 is the thesaurus entry happy, so the expected file is happy_bre.mp3 on the audio
        // server.
        View thesaurusRow = row(1);
        thesaurusRow.findViewById(R.id.rlPhatAm).performClick();
        TestSupport.idleUntil(() -> !played.isEmpty() && thesaurusRow.findViewById(R.id.progressBarPhatAm).getVisibility() == View.GONE, 5000);
        assertEquals(DataSource.toDataSource("http://audio.example/resources/longman/english/mp3/happy_bre.mp3").toString(), played.get(0));
        // The speaker icon shows again once its progress bar is hidden.
        assertEquals(View.VISIBLE, thesaurusRow.findViewById(R.id.ivPhatAm).getVisibility());
    }

    /** One entry is deleted after a confirmation, then all of them; the group list is told to reload. */
    @Test
    public void deleteOneThenAll() {
        // Row 2 is decision. After it is removed, the count drops from 4 to 3 and London moves up
        // into position 2.
        row(2).findViewById(R.id.rlMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rlRemove).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete \"decision\" ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = detail.findViewById(R.id.recyclerList);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("London", text(row(2), R.id.tvWord));

        // ivDelete clears every remaining entry after one confirmation, and the empty-list notice
        // then shows.
        detail.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvNotification).getVisibility());

        detail.findViewById(R.id.ivClose).performClick();
        assertTrue(detail.isFinishing());
        // Closing returns result code 201 with STATUS "reload", so the groups screen reloads its
        // counts.
        assertEquals(201, shadowOf(detail).getResultCode());
        assertEquals("reload", shadowOf(detail).getResultIntent().getStringExtra("STATUS"));
    }
}
