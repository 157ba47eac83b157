/*
 * Walks the list screens from the home screen under Robolectric. Each test starts MainActivity
 * directly and taps a drawer item or guide card. It then builds the next activity from the intent
 * that tap queued and checks its rows and the intents their taps queue in turn. Data is set up
 * through repository calls or a raw SQL update on the installed database before the screens read
 * it. Rows are read after an exact 480 by 800 layout, and list audio is checked through
 * ShadowMediaPlayer.
 */
package dictionary.english.freeapptck.lists;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import app.data.CollocationRepository;
import app.data.CultureStore;
import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.ThesaurusRepository;
import app.data.WordRepository2;
import app.data.model.Topic;
import app.data.model.Word;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.view.CollocationsDetailActivity;
import dictionary.english.freeapptck.view.CultureDetailActivity;
import dictionary.english.freeapptck.view.FavouriteWordTabActivity;
import dictionary.english.freeapptck.view.GrammarActivity;
import dictionary.english.freeapptck.view.GrammarContentActivity;
import dictionary.english.freeapptck.view.GrammarContentDetailActivity;
import dictionary.english.freeapptck.view.HistorySearchWordActivity;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.ThesaurusDetailActivity;
import dictionary.english.freeapptck.view.TopVocabularyActivity;
import dictionary.english.freeapptck.view.TopVocabularyListActivity;
import dictionary.english.freeapptck.view.TopVocabularyListDetailActivity;
import dictionary.english.freeapptck.view.TopWordsActivity;
import dictionary.english.freeapptck.view.TopicActivity;
import dictionary.english.freeapptck.view.TopicWordActivity;
import dictionary.english.freeapptck.view.WordDetailActivity;

/** The list screens, each opened as a user reaches it: from the left drawer or the guide cards of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** What was hearted shows in its tab and opens its entry; un-hearting the rows empties the four tabs. */
    @Test
    public void favouritesListOpenAndUnheart() {
        MainActivity main = startMain();
        // One callback that ignores both outcomes is shared by the four calls below.
        ResultCallback<Boolean> ignore = callback();
        // These four calls, with ids 1, 201, 301 and 101, must leave one entry in each favourites
        // tab, since the loop below expects exactly one row per tab.
        new WordRepository2(main).checkDownloaded(1, 0, ignore);
        new CollocationRepository(main).checkCountByType(201, 0, ignore);
        new CultureStore(main).queryFavouriteState(301, 0, ignore);
        new ThesaurusRepository(main).checkStatus(101, 0, ignore);

        FavouriteWordTabActivity tabs = open(main, R.id.rlFavourite, FavouriteWordTabActivity.class);
        // The arrays below run in parallel: tab i lists shown[i], and its tap must open opens[i]
        // with its bundle under keys[i].
        RecyclerView[] lists = {tabs.dictionaryFragment.recyclerView, tabs.collocationsFragment.recyclerView,
                tabs.cultureFragment.recyclerView, tabs.thesaurusFragment.recyclerView};
        String[] shown = {"apple", "decision", "London", "happy"};
        Class<?>[] opens = {WordDetailActivity.class, CollocationsDetailActivity.class, CultureDetailActivity.class, ThesaurusDetailActivity.class};
        String[] keys = {"WORD", "COLLOCATIONS", "CULTURE", "THESAURUS"};
        for (int i = 0; i < 4; i++) {
            assertEquals(1, lists[i].getAdapter().getItemCount());
            assertEquals(shown[i], text(row(lists[i], 0), R.id.tvWord));
            row(lists[i], 0).findViewById(R.id.lnItem).performClick();
            Intent detail = next(tabs, opens[i]);
            assertEquals(0, detail.getBundleExtra(keys[i]).getInt("index"));
            // rlLike un-hearts the row after its tap has been checked; the tabs are reopened below
            // to read the saved state.
            row(lists[i], 0).findViewById(R.id.rlLike).performClick();
        }

        // A new activity reloads all four tabs, and each shows No result once its one entry is
        // gone.
        FavouriteWordTabActivity again = open(main, R.id.rlFavourite, FavouriteWordTabActivity.class);
        for (View page : new View[]{again.dictionaryFragment.getView(), again.collocationsFragment.getView(),
                again.cultureFragment.getView(), again.thesaurusFragment.getView()}) {
            assertEquals("No result", text(page, R.id.tvNotification));
        }
    }

    /** Searched words are listed newest first; a tap opens the entry at that word. */
    @Test
    public void historyListsSearchedWords() {
        MainActivity main = startMain();
        // Two words are marked as searched, id 2 and then id 3; newest first gives [happy, run],
        // so row 1 is run.
        new DictionaryDataSource(main).updateDictionaryStatus("english-longman", 2);
        new DictionaryDataSource(main).updateDictionaryStatus("english-longman", 3);

        HistorySearchWordActivity history = open(main, R.id.rlHistory, HistorySearchWordActivity.class);
        assertEquals("[happy, run]", words(history.recyclerView));
        row(history.recyclerView, 1).findViewById(R.id.lnItem).performClick();
        assertEquals("run", shownWord(next(history, WordDetailActivity.class).getBundleExtra("WORD")));
    }

    /** The topic page links each topic to its entry and to its word list; a word of the list opens its entry. */
    @Test
    public void topicsOpenTheirWords() {
        TopicActivity topics = open(startMain(), R.id.rlTopic, TopicActivity.class);
        WebView page = topics.findViewById(R.id.webviewTopic);
        // The topic page is built as HTML and passed to loadDataWithBaseURL, so its links are
        // checked in the markup, with the page as the failure message.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<a class=\"one\"  href=\"/topic/sport\">Sport and exercise</a> - <a href=\"/all/sport\""));

        // Calling the client directly stands in for a tap; a /topic/ path opens the entry screen
        // in topic mode.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///topic/food");
        Intent entry = next(topics, WordDetailActivity.class);
        Bundle extras = entry.getBundleExtra("WORD");
        assertEquals("topic", extras.getString("type"));
        assertEquals("food", ((Topic) extras.getSerializable("topic")).getSlug());
        // entryPage starts the entry screen from that intent and returns its HTML, which must
        // include the topic's description and link text.
        String topicEntry = entryPage(entry);
        assertTrue(topicEntry.contains("words for the things that people eat and drink"));
        assertTrue(topicEntry.contains("Explore Food Topic"));

        // A topic without words shows the Empty toast and starts nothing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///all/nothing");
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(topics).getNextStartedActivity());

        // /all/ links open the topic's word list, which is then built to check its title and rows.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file:///all/sport");
        Intent all = next(topics, TopicWordActivity.class);
        TopicWordActivity topicWords = Robolectric.buildActivity(TopicWordActivity.class, all).setup().get();
        assertEquals("Topic Sport", text(topicWords.findViewById(R.id.rlTopBar), R.id.tvTitle));
        assertEquals("[run, quickly]", words(topicWords.wordList));
        row(topicWords.wordList, 1).findViewById(R.id.lnItem).performClick();
        assertEquals("quickly", shownWord(next(topicWords, WordDetailActivity.class).getBundleExtra("WORD")));
    }

    /** The spoken list pages in 20 at a time as it scrolls; a search narrows it; a word opens its entry. */
    @Test
    public void topWordsPageSearchAndOpen() {
        TopWordsActivity top = open(startMain(), R.id.rlTopwordS, TopWordsActivity.class);
        RecyclerView list = top.findViewById(R.id.recyclerList);
        assertEquals("Top 1000 spoken words", text(top.findViewById(R.id.rlResult), R.id.tvTitleWord));
        // The first page holds 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());

        // Bringing row 19, the last of the first page, into view and laying out loads the next
        // page; the count of 23 means only three more words exist in the test data.
        list.scrollToPosition(19);
        layout(list);
        assertEquals(23, list.getAdapter().getItemCount());
        // The list is scrolled to the end so rows 20 to 22 get holders before they are read.
        list.scrollToPosition(22);
        assertEquals("every", text(row(list, 20), R.id.tvWord));
        assertEquals("first", text(row(list, 22), R.id.tvWord));

        ((EditText) top.findViewById(R.id.etValueSearch)).setText("zz");
        assertEquals("No results", text(top.findViewById(R.id.rlContent), R.id.tvNotification));
        assertEquals(View.GONE, list.getVisibility());
        ((EditText) top.findViewById(R.id.etValueSearch)).setText("ev");
        assertEquals("Results", text(top.findViewById(R.id.rlResult), R.id.tvTitleWord));
        // ev matches even and every; row 1 is every, whose entry page is checked below.
        assertEquals("[even, every]", words(list));
        row(list, 1).findViewById(R.id.lnItem).performClick();
        assertTrue(entryPage(next(top, WordDetailActivity.class)).contains("all the people or things of a group"));
    }

    /** Guide card → the six lists → a list filtered → a word's examples, their audio, play-all and its entry. */
    @Test
    public void topVocabularyListsExamplesAndAudio() {
        MainActivity main = guide();
        row(main.guideRecycler, 0).findViewById(R.id.rlItem).performClick();
        // start builds each screen from the intent the previous tap queued, as the system would.
        TopVocabularyActivity lists = start(next(main, TopVocabularyActivity.class), TopVocabularyActivity.class);
        RecyclerView types = lists.findViewById(R.id.recyclerList);
        assertEquals(6, types.getAdapter().getItemCount());
        assertEquals("Top 1500 nouns", text(row(types, 0), R.id.tvName));
        row(types, 0).findViewById(R.id.rlItem).performClick();

        TopVocabularyListActivity nouns = start(next(lists, TopVocabularyListActivity.class), TopVocabularyListActivity.class);
        // The idle runs work the list screen posts before its rows are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView words = nouns.findViewById(R.id.recyclerList);
        assertEquals("Top 1500 nouns", text(nouns.findViewById(R.id.rlTopBar), R.id.tvTitle));
        assertEquals(2, words.getAdapter().getItemCount());
        // Row 1's tap starts nothing here; the next test makes the same row open a detail screen
        // once orange's isa is 1.
        row(words, 1).findViewById(R.id.rlItem).performClick();
        assertNull(shadowOf(nouns).getNextStartedActivity());
        ((EditText) nouns.findViewById(R.id.etValueSearch)).setText("ap");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, words.getAdapter().getItemCount());
        assertEquals("apple", text(row(words, 0), R.id.tvWord));
        row(words, 0).findViewById(R.id.rlItem).performClick();

        Intent toDetail = next(nouns, TopVocabularyListDetailActivity.class);
        // Each example track and the play-all track get a 3000 ms duration with no preparation
        // delay, and they are registered before the detail screen creates its player.
        String base = "http://dict.example/resources/longman/english/mp3/top_apple_";
        for (String name : new String[]{"1", "all"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + name + ".mp3"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        TopVocabularyListDetailActivity detail = start(toDetail, TopVocabularyListDetailActivity.class);
        RecyclerView examples = detail.findViewById(R.id.recyclerList);
        // There are four rows, but row 2 is hidden.
        assertEquals(4, examples.getAdapter().getItemCount());
        assertEquals("She was eating an apple.", text(row(examples, 0), R.id.tvName));
        assertEquals(View.GONE, row(examples, 2).findViewById(R.id.rlItem).getVisibility());

        // A row tap sets the first example's source on the screen's player and starts it; the play
        // button shows as selected while it plays, and a second tap pauses.
        row(examples, 0).findViewById(R.id.rlItem).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(base + "1.mp3"), shadowOf(detail.mediaPlayer).getDataSource());
        assertTrue(detail.mediaPlayer.isPlaying());
        assertTrue(detail.findViewById(R.id.ivPlayAudio).isSelected());
        detail.findViewById(R.id.ivPlayAudio).performClick();
        assertFalse(detail.mediaPlayer.isPlaying());

        // Play all swaps the same player's source to the all track and starts it.
        detail.findViewById(R.id.tvPlayAll).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(base + "all.mp3"), shadowOf(detail.mediaPlayer).getDataSource());
        assertTrue(detail.mediaPlayer.isPlaying());

        // The word title opens its dictionary entry.
        detail.findViewById(R.id.tvWord).performClick();
        assertEquals("apple", shownWord(next(detail, WordDetailActivity.class).getBundleExtra("WORD")));
    }

    /** A listed word with no examples: the player made at creation is released on resume, and Play All and Pause do nothing. */
    @Test
    public void topVocabularyWordWithoutExamplesKeepsOnePlayerAndIgnoresPlayAll() {
        // Setting isa to 1 for orange lets its row open a detail screen; the update runs on the
        // database before any screen reads it.
        TestSupport.installDatabase().getWritableDatabase().execSQL("UPDATE top_1500_nouns SET isa = ? WHERE word = ?", new Object[]{1, "orange"});
        MainActivity main = guide();
        row(main.guideRecycler, 0).findViewById(R.id.rlItem).performClick();
        TopVocabularyActivity lists = start(next(main, TopVocabularyActivity.class), TopVocabularyActivity.class);
        row((RecyclerView) lists.findViewById(R.id.recyclerList), 0).findViewById(R.id.rlItem).performClick();
        TopVocabularyListActivity nouns = start(next(lists, TopVocabularyListActivity.class), TopVocabularyListActivity.class);
        shadowOf(getMainLooper()).idle();
        row((RecyclerView) nouns.findViewById(R.id.recyclerList), 1).findViewById(R.id.rlItem).performClick();

        // Only create runs first, so the player made during creation can be captured before
        // resume.
        ActivityController<TopVocabularyListDetailActivity> controller = Robolectric.buildActivity(TopVocabularyListDetailActivity.class, next(nouns, TopVocabularyListDetailActivity.class)).create();
        MediaPlayer created = controller.get().mediaPlayer;
        TopVocabularyListDetailActivity detail = controller.start().resume().visible().get();
        // END is the shadow state after release, so resuming released the player made at creation.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(created).getState());
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.recyclerList)).getAdapter().getItemCount());
        // With no examples, both controls are tapped, and the test requires only that nothing
        // fails and the progress bar stays hidden.
        detail.findViewById(R.id.tvPlayAll).performClick();
        detail.findViewById(R.id.tvPlayAllPause).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.progressBar).getVisibility());
    }

    /** Guide card → grammar categories → a category's articles → the article page. */
    @Test
    public void grammarCategoriesArticlesAndPage() {
        MainActivity main = guide();
        row(main.guideRecycler, 1).findViewById(R.id.rlItem).performClick();
        GrammarActivity grammar = start(next(main, GrammarActivity.class), GrammarActivity.class);
        RecyclerView categories = grammar.findViewById(R.id.recyclerList);
        // Three categories are listed; the first, on nouns, opens a list of two articles.
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Countable and uncountable nouns", text(row(categories, 0), R.id.tvDescription));
        row(categories, 0).findViewById(R.id.rlItem).performClick();

        GrammarContentActivity nouns = start(next(grammar, GrammarContentActivity.class), GrammarContentActivity.class);
        RecyclerView articles = nouns.findViewById(R.id.recyclerList);
        assertEquals("Nouns", text(nouns.findViewById(R.id.rlTopBar), R.id.tvTitle));
        assertEquals(2, articles.getAdapter().getItemCount());
        assertEquals("Uncountable nouns", text(row(articles, 1), R.id.tvTitle));
        row(articles, 1).findViewById(R.id.rlItem).performClick();

        // The article page keeps the category title, and its HTML comes through
        // loadDataWithBaseURL.
        GrammarContentDetailActivity page = start(next(nouns, GrammarContentDetailActivity.class), GrammarContentDetailActivity.class);
        assertEquals("Nouns", text(page.findViewById(R.id.rlTopBar), R.id.tvTitle));
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<i>water</i> and <i>information</i> have no plural."));
    }

    // ---- steps ----

    private static MainActivity startMain() {
        // Unlike the home tests, MainActivity is built directly, without the splash, and no time
        // passes after setup.
        TestSupport.server();
        TestSupport.installDatabase();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home screen's guide tab (the home tabs fill a second after the start). */
    private static MainActivity guide() {
        MainActivity main = startMain();
        // One second of clock lets the home tabs fill before the guide tab is tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.rlBoxTypeType4).performClick();
        return main;
    }

    /** Taps a drawer item of the home screen and starts the screen it opens. */
    private static <T extends Activity> T open(MainActivity main, int drawerItem, Class<T> screen) {
        // Drawer items are found through the activity itself, and performClick works whether or
        // not the drawer is open.
        main.findViewById(drawerItem).performClick();
        return start(next(main, screen), screen);
    }

    private static <T extends Activity> T start(Intent intent, Class<T> screen) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The page of the entry screen the intent starts. */
    private static String entryPage(Intent intent) {
        // The entry screen is built from the intent, and its page is the last HTML given to its
        // WebView.
        WebView page = start(intent, WordDetailActivity.class).findViewById(R.id.webview);
        return shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    private static Intent next(Activity from, Class<?> screen) {
        // Pops the next queued intent, so calls must follow the order of the taps.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        // Lays the list out before looking up the holder; positions outside the laid-out area have
        // no holder.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Also used alone after scrollToPosition, so the scroll is applied and the list reacts to it
     * before its count is read.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    private static String words(RecyclerView list) {
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling to each position first gives it a holder, so lists longer than one screen
            // are read in full.
            list.scrollToPosition(i);
            shown.add(text(row(list, i), R.id.tvWord));
        }
        return shown.toString();
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /**
     * For [run, quickly] and index 1 this yields quickly.
     */
    private static String shownWord(Bundle extras) {
        return ((Word) ((ArrayList<?>) extras.getSerializable("objects")).get(extras.getInt("index"))).getWord();
    }

    /**
     * A no-op callback for calls whose outcome the tests do not check.
     */
    private static ResultCallback<Boolean> callback() {
        return new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
            }

            @Override
            public void onError(Boolean failed) {
            }
        };
    }
}
