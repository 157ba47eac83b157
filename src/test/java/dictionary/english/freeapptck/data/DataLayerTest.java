/*
 * Exercises the data repositories directly on the installed asset database under Robolectric: a
 * vocabulary group's cap on entries, a note saved twice for the same word, and deleting the files
 * of unsaved recordings. Repository results arrive through ResultCallback, and into stores each
 * success in an AtomicReference while turning any error into a test failure. Each assertion reads
 * the reference straight after the call, so the tests rely on the callback having run before the
 * repository method returns.
 */
package dictionary.english.freeapptck.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.data.NoteRepository;
import app.data.ResultCallback;
import app.data.VocabularyRepository;
import app.data.WordRepository2;
import app.data.db.DictionaryDatabase;
import app.data.model.Entry;
import app.data.model.RecordItem;
import app.data.model.Section;
import app.data.model.Topic2;
import app.data.model.Word;
import dictionary.english.freeapptck.TestSupport;

/** Data rules the screen tests do not reach (a group's entry limit, a second note on a word), on the copied asset database. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;

    /**
     * Runs before each test, installing the asset database before context is taken for the
     * repositories.
     */
    @Before
    public void setUp() {
        TestSupport.installDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Callback that keeps only the last success in ref, so a reference reused across calls holds
     * the latest result.
     */
    private static <T> ResultCallback<T> into(AtomicReference<T> ref) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                ref.set(result);
            }

            @Override
            public void onError(T error) {
                // Failing here makes a repository error stop the test instead of leaving a stale
                // or null value in ref.
                throw new AssertionError("error: " + error);
            }
        };
    }

    @Test
    public void groupTakesEntriesUpToItsLimit() {
        VocabularyRepository repository = new VocabularyRepository(context);
        AtomicReference<Boolean> done = new AtomicReference<>();
        repository.addGroup(new Topic2(0, "Fruit", "", "0", "", 0, 0, 0, 0), into(done));
        AtomicReference<ArrayList<Topic2>> groups = new AtomicReference<>();
        repository.getAllGroups(into(groups));
        // The assertion below checks that the first listed group is the one just added.
        Topic2 group = groups.get().get(0);
        assertEquals("Fruit", group.getName());

        // Runs one past the limit. With a limit of N, word ids 1 to N are accepted and done is
        // true, and id N+1 is refused and done is false.
        for (int id = 1; id <= VocabularyRepository.GROUP_WORD_LIMIT + 1; id++) {
            Word word = new Word();
            word.setId(id);
            repository.addWordIfBelowLimit(new Entry(0, group, word, null, null, null, "dictionary", 0, "fail", ""), into(done));
            assertEquals(id <= VocabularyRepository.GROUP_WORD_LIMIT, done.get());
        }

        AtomicReference<ArrayList<Entry>> entries = new AtomicReference<>();
        repository.getGroupWords(group, into(entries));
        assertEquals(VocabularyRepository.GROUP_WORD_LIMIT, entries.get().size());
        // The first stored entry comes back with word id 1 resolved to its database word, apple.
        assertEquals("apple", entries.get().get(0).getDetail().getWord());
    }

    @Test
    public void noteIsSavedThenUpdated() {
        NoteRepository notes = new NoteRepository(context);
        AtomicReference<Section> note = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>();

        // Word 2 has no note yet, so loadNote reports success with null.
        notes.loadNote(2, into(note));
        assertNull(note.get());

        // A second save for the same word replaces the first, and the loaded Section's title holds
        // the later text.
        notes.saveNote(2, "to move fast", into(done));
        notes.saveNote(2, "to move fast on foot", into(done));
        notes.loadNote(2, into(note));
        assertEquals("to move fast on foot", note.get().getTitle());
    }

    /** Two unsaved recordings (status 0): clearing them removes both files, not only the first. */
    @Test
    public void clearingUnsavedRecordingsDeletesEveryFile() throws Exception {
        DictionaryDatabase database = TestSupport.installDatabase();
        File first = new File(context.getFilesDir(), "take1.mp3"), second = new File(context.getFilesDir(), "take2.mp3");
        for (File file : new File[]{first, second}) {
            // The files must exist before the call so the assertions below show that
            // deleteRecordFiles removed them.
            file.createNewFile();
            database.insertRecord(new RecordItem(0, file.getName(), file.getPath(), "", 0, "2024-01-01 10:00:00"));
        }
        new WordRepository2(context).deleteRecordFiles(0);
        assertFalse(first.exists());
        assertFalse(second.exists());
    }
}
