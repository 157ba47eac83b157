/*
 * Tests uploading vocabulary groups to the cloud, deleting them there, and downloading them again.
 * Every request that finishes on the app-wide Volley queue is logged by URL, and awaitRequest
 * waits until a URL containing a given path appears. Cloud state is checked by emptying the local
 * group tables and downloading, so the downloaded list shows what the server holds. The log keeps
 * every URL until a test clears it. A repeated wait for a path that already finished must clear it
 * first, or the earlier entry ends the wait at once.
 */
package dictionary.english.freeapptck.vocabulary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.data.model.DownloadRecord;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.account.AccountTest;
import dictionary.english.freeapptck.entry.DetailScreenSteps;
import dictionary.english.freeapptck.entry.WordDetailActivityTest;
import dictionary.english.freeapptck.mycloud.LoginActivity;
import dictionary.english.freeapptck.utils.App;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.MyVocabularyActivity;
import dictionary.english.freeapptck.view.MyVocabularyDetailActivity;
import dictionary.english.freeapptck.view.WordDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * A copy-on-write list lets the listener add URLs while awaitRequest's stream is iterating
     * over it.
     */
    private final List<String> finished = new CopyOnWriteArrayList<>();

    @Before
    public void listenToRequests() {
        // Registered before each test on the queue shared by the whole app, so every finished
        // request is logged, whichever screen sent it.
        App.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.getUrl());
        });
    }

    /**
     * Matches the path anywhere in a logged URL and waits up to 10000 ms.
     */
    private void awaitRequest(String path) {
        TestSupport.idleUntil(() -> finished.stream().anyMatch(url -> url.contains(path)), 10000);
    }

    /**
     * R.id.ivMore is the screen's own button. Any other id is looked up in row 0 of the list, and
     * then the given item is clicked in the popup that opened.
     */
    private static void openMenuItem(MyVocabularyActivity screen, int rowIcon, int item) {
        if (rowIcon == R.id.ivMore) {
            screen.findViewById(R.id.ivMore).performClick();
        } else {
            MyVocabularyGroupsTest.row(screen, 0, rowIcon).performClick();
        }
        MyVocabularyGroupsTest.latestPopup().getContentView().findViewById(item).performClick();
    }

    /**
     * The main looper is idled after the click so that work posted by the dialog's handler, such
     * as reloading the list, has run before the caller checks.
     */
    static void confirmYes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No local groups (as on a clean install), then Download from the empty list: the screen once the cloud's groups are listed. */
    private static MyVocabularyActivity downloadOnACleanInstall() {
        // Both tables are emptied, so the new screen starts in its empty state, which shows the
        // add circle. Anything listed after the download can only have come from the cloud.
        SQLiteDatabase db = TestSupport.installDatabase().getWritableDatabase();
        db.delete("vocabulary_word", null, null);
        db.delete("vocabulary_group", null, null);
        MyVocabularyActivity fresh = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.rlWrapAddCircle).getVisibility());
        openMenuItem(fresh, R.id.ivMore, R.id.rlDownCloud);
        // The list becomes visible only once downloaded groups are shown.
        TestSupport.idleUntil(() -> fresh.findViewById(R.id.recyclerList).getVisibility() == View.VISIBLE, 10000);
        return fresh;
    }

    /**
     * Upload asks a new user to log in first; after signing up the group goes to the cloud. A deleted
     * entry and a deleted group are removed there too, as a clean install's download shows.
     */
    @Test
    public void uploadDeleteAndDownloadThroughTheCloud() {
        TestSupport.server();
        TestSupport.installDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyVocabularyDetailTest.addGroupWithFourKinds("Mixed");
        main.findViewById(R.id.rlMyVocabulary).performClick();
        MyVocabularyActivity groups = Robolectric.buildActivity(MyVocabularyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // With no user signed in, Upload opens LoginActivity and stores "group" as the screen to
        // return to.
        openMenuItem(groups, R.id.ivMenuMore, R.id.rlUpCloud);
        Intent next = shadowOf(groups).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("group", AppPreferences.getRedirectActivity(groups));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        AccountTest.signUp(login, "Cy", "Moss", "cy@mail.example", "pw-cy");
        assertTrue(login.isFinishing());

        openMenuItem(groups, R.id.ivMenuMore, R.id.rlUpCloud);
        // The upload has finished when row 0's cloud-done icon is selected.
        TestSupport.idleUntil(() -> MyVocabularyGroupsTest.row(groups, 0, R.id.ivCloudDone).isSelected(), 10000);

        MyVocabularyGroupsTest.row(groups, 0, R.id.rlItem).performClick();
        MyVocabularyDetailActivity detail = Robolectric.buildActivity(MyVocabularyDetailActivity.class,
                shadowOf(groups).getNextStartedActivityForResult().intent).setup().get();
        // Row 0 of the group is apple, the first entry that addGroupWithFourKinds adds, and it is
        // removed here after confirmation.
        MyVocabularyGroupsTest.row(detail, 0, R.id.rlMore).performClick();
        MyVocabularyGroupsTest.latestPopup().getContentView().findViewById(R.id.rlRemove).performClick();
        confirmYes();
        awaitRequest("/cloud/remove-word");

        // A clean install: no local groups; the cloud brings back the group without the deleted entry.
        MyVocabularyActivity fresh = downloadOnACleanInstall();
        assertEquals("Mixed", ((TextView) MyVocabularyGroupsTest.row(fresh, 0, R.id.tvName)).getText().toString());
        // Four entries were uploaded and one was deleted, so the cloud copy has 3.
        assertEquals("3 word", ((TextView) MyVocabularyGroupsTest.row(fresh, 0, R.id.tvNumber)).getText().toString());

        // The downloaded group is deleted; a second download finds nothing in the cloud.
        openMenuItem(fresh, R.id.ivMenuMore, R.id.rlRemove);
        confirmYes();
        awaitRequest("/cloud/remove-group");
        // downloadOnACleanInstall already finished a down-syn request, so the log is cleared so
        // the next wait matches only the second download.
        finished.clear();
        openMenuItem(fresh, R.id.ivMore, R.id.rlDownCloud);
        awaitRequest("/cloud/down-syn");
        // Idling lets the download's response handler update the screen before the empty state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.rlWrapAddCircle).getVisibility());
    }

    /** Logged in, a group made on a word entry goes up with its word, and a word added to it later goes up on the next Upload. */
    @Test
    public void groupMadeOnAWordEntryIsUploadedWithItsWords() {
        // The entry screen's popup creates the group Fruits, holding apple.
        DetailScreenSteps.addToNewGroup(WordDetailActivityTest.open("apple", "apple"), "Fruits");
        // The controller is kept so the groups screen can be paused and resumed around the visit
        // to another screen.
        ActivityController<MyVocabularyActivity> controller = Robolectric.buildActivity(MyVocabularyActivity.class).setup();
        MyVocabularyActivity groups = controller.get();
        openMenuItem(groups, R.id.ivMenuMore, R.id.rlUpCloud);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        AccountTest.signUp(login, "Di", "Reed", "di@mail.example", "pw-di");
        openMenuItem(groups, R.id.ivMenuMore, R.id.rlUpCloud);
        awaitRequest("/cloud/group-upload");

        // The first upload's group-upload URL is cleared, so the later wait matches only the
        // second upload.
        finished.clear();
        controller.pause();
        WordDetailActivity run = WordDetailActivityTest.open("run", "run");
        run.findViewById(R.id.rlAddVocabulary).performClick();
        // Row 0 of the entry screen's group list is Fruits, so run is added to it.
        DetailScreenSteps.tapRow(run.findViewById(R.id.recyclerListGroup), 0);
        controller.resume();
        openMenuItem(groups, R.id.ivMenuMore, R.id.rlUpCloud);
        awaitRequest("/cloud/group-upload");

        // A clean install downloads the group with both words.
        MyVocabularyActivity fresh = downloadOnACleanInstall();
        assertEquals("Fruits", ((TextView) MyVocabularyGroupsTest.row(fresh, 0, R.id.tvName)).getText().toString());
        // apple plus run gives 2.
        assertEquals("2 word", ((TextView) MyVocabularyGroupsTest.row(fresh, 0, R.id.tvNumber)).getText().toString());
    }

    /** A saved sign-in whose tokens the server never issued: Download is refused (401) and its progress dialog closes. */
    @Test
    public void downloadRejectedByTheServerClosesTheProgressDialog() {
        TestSupport.server();
        TestSupport.installDatabase();
        // The saved user's expiry is 3600000 ms (one hour) after now, so the sign-in is not out of
        // date locally and the request is sent. The server, which never issued these tokens, is
        // what rejects it.
        long now = System.currentTimeMillis();
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), new DownloadRecord(9, "Em", "Hale", "em@mail.example", "",
                "unissued-access", "unissued-refresh", now, now + 3600000));
        MyVocabularyActivity groups = Robolectric.buildActivity(MyVocabularyActivity.class).setup().get();

        openMenuItem(groups, R.id.ivMore, R.id.rlDownCloud);
        // The progress dialog is up as soon as Download is tapped, before any response.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitRequest("/cloud/down-syn");
        // Idling runs the error handling posted after the request finished, and that handling
        // closes the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
