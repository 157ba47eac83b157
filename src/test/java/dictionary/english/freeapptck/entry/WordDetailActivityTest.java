package dictionary.english.freeapptck.entry;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.data.ResultCallback;
import app.data.WordStore;
import app.data.model.Word;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.WordDetailActivity;

/** WordDetailActivity's jobs, each on the screen as a tap on a search result opens it. */
@RunWith(RobolectricTestRunner.class)
public class WordDetailActivityTest {

    @Test
    public void readsAnEntryFromTheDatabase() {
        WordDetailActivity screen = open("apple", "apple");
        assertTrue(page(screen).contains("a hard round fruit"));
    }

    /** The search results for query, opened at the row whose word is tapped (MainActivity's intent). */
    static WordDetailActivity open(String query, String tapped) {
        TestSupport.installDatabase();
        final ArrayList<Word> results = new ArrayList<>();
        new WordStore(RuntimeEnvironment.getApplication()).searchWords(query, "search",
                AppPreferences.getTypeStatus(RuntimeEnvironment.getApplication()), new ResultCallback<ArrayList<Word>>() {
                    @Override
                    public void onSuccess(ArrayList<Word> words) {
                        results.addAll(words);
                    }

                    @Override
                    public void onError2(ArrayList<Word> words) {
                    }
                });
        int position = 0;
        while (!results.get(position).getWord().equals(tapped)) {
            position++;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WordDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("objects", results);
        extras.putInt("index", position);
        extras.putString("type", "");
        intent.putExtra("WORD", extras);
        return Robolectric.buildActivity(WordDetailActivity.class, intent).setup().get();
    }

    static String page(WordDetailActivity screen) {
        WebView web = screen.findViewById(R.id.webview);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
