package dictionary.english.freeapptck.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.data.ResultCallback;
import app.data.UserApi;
import app.data.WordRepository2;
import app.data.db.DictionaryDatabase;
import app.data.model.DownloadRecord;
import app.data.model.Word;
import dictionary.english.freeapptck.TestSupport;

/** Requests from the app's own repository classes answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {
    private Context context;
    private DictionaryDatabase database;

    @Before
    public void setUp() {
        database = TestSupport.installDatabase();
        TestSupport.server();
        context = RuntimeEnvironment.getApplication();
    }

    private static <T> ResultCallback<T> into(AtomicReference<T> ref) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                ref.set(result);
            }

            @Override
            public void onError2(T error) {
                throw new AssertionError("error: " + error);
            }
        };
    }

    @Test
    public void wordWithoutContentIsFetchedAndStored() {
        Word quickly = new Word(4, "quickly", "quickly", "", "", "", "", "", "", "", "", "", "", "", 0);
        AtomicReference<Word> loaded = new AtomicReference<>();

        new WordRepository2(context).loadWordContext(quickly, into(loaded));
        TestSupport.idleUntil(() -> loaded.get() != null, 10000);

        assertTrue(loaded.get().getContext().contains("quickly"));
        Cursor row = database.getReadableDatabase().rawQuery("SELECT status, context FROM word WHERE id = 4", null);
        row.moveToFirst();
        assertEquals(1, row.getInt(0));
        assertEquals(loaded.get().getContext(), row.getString(1));
        row.close();
    }

    @Test
    public void registeredUserLogsInOnlyWithTheirPassword() throws Exception {
        UserApi users = new UserApi(context);
        AtomicReference<String> answer = new AtomicReference<>();
        users.register(new DownloadRecord(0, "Ann", "Lee", "ann@mail.example", "", "", "", 0, 0), "secret1", into(answer));
        TestSupport.idleUntil(() -> answer.get() != null, 10000);

        answer.set(null);
        users.login("ann@mail.example", "secret1", into(answer));
        TestSupport.idleUntil(() -> answer.get() != null, 10000);
        assertTrue(new JSONObject(answer.get()).getJSONObject("data").getJSONObject("authenticate").getString("access_token").length() > 0);

        answer.set(null);
        users.login("ann@mail.example", "wrong", into(answer));
        TestSupport.idleUntil(() -> answer.get() != null, 10000);
        assertEquals("false", new JSONObject(answer.get()).optString("success"));
    }
}
