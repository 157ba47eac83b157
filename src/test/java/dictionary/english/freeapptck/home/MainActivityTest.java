/*
 * Drives the home screen under Robolectric through the same start a user gets: startMain runs
 * SplashActivity, takes the intent it starts, builds MainActivity from it, and then idles the main
 * looper so posted work runs. Each step is a real click or setText followed by looper idling.
 * Results are read from laid-out RecyclerView rows and from the intents the activity queues, which
 * next pops one at a time and checks by class name. Media players, the speech recognizer, WebView
 * loads and popup windows are observed through their Robolectric shadows.
 */
package dictionary.english.freeapptck.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.data.model.Topic;
import app.data.model.Word;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.menu.MenuLeftDrawerFragment;
import dictionary.english.freeapptck.mycloud.LoginActivity;
import dictionary.english.freeapptck.translate.TranslateActivity;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.CollocationsDetailActivity;
import dictionary.english.freeapptck.view.CultureDetailActivity;
import dictionary.english.freeapptck.view.DictionaryUsActivity;
import dictionary.english.freeapptck.view.FavouriteWordTabActivity;
import dictionary.english.freeapptck.view.GrammarActivity;
import dictionary.english.freeapptck.view.HistorySearchWordActivity;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.MyVocabularyActivity;
import dictionary.english.freeapptck.view.PronunciationActivity;
import dictionary.english.freeapptck.view.QuizzesEnglishActivity;
import dictionary.english.freeapptck.view.RecordActivity;
import dictionary.english.freeapptck.view.SettingActivity;
import dictionary.english.freeapptck.view.SpecialSignsActivity;
import dictionary.english.freeapptck.view.SplashActivity;
import dictionary.english.freeapptck.view.ThesaurusDetailActivity;
import dictionary.english.freeapptck.view.TopVocabularyActivity;
import dictionary.english.freeapptck.view.TopWordsActivity;
import dictionary.english.freeapptck.view.TopicActivity;
import dictionary.english.freeapptck.view.UsAppActivity;
import dictionary.english.freeapptck.view.WordDetailActivity;

/** The home screen's jobs, each from MainActivity as the launcher (SplashActivity) opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Type "ap": the start mode lists words starting with it, the contain mode words holding it; a tap opens the word. */
    @Test
    public void searchWordsInStartAndContainModes() {
        MainActivity main = startMain();
        // The default mode matches from the start of the word, so only apple begins with ap, while
        // happy merely contains it; the title reads Results once a query is typed.
        type(main, "ap");
        assertEquals("Results", text(main, R.id.tvTitleWord));
        assertEquals("[apple]", words(main.recyclerList));

        // rlBoxTypeType2 is the contain mode, so happy now matches as well and the list becomes
        // [apple, happy].
        main.findViewById(R.id.rlBoxTypeType2).performClick();
        // The box is emptied before retyping, as a user would, so the same query arrives as a new
        // change under the new mode.
        type(main, "");
        type(main, "ap");
        assertEquals("[apple, happy]", words(main.recyclerList));

        // Row 1 is happy; the WORD bundle carries the result list and the tapped index, and
        // shownWord resolves them back to the word.
        row(main.recyclerList, 1).findViewById(R.id.lnItem).performClick();
        assertEquals("happy", shownWord(next(main, WordDetailActivity.class).getBundleExtra("WORD")));
    }

    /** A word opened from the results is in the recent box on the next start; tapping it there opens it again. */
    @Test
    public void recentWordsShowWhenTheSearchBoxIsTapped() {
        // This first activity is left running and only the intent it starts is consumed; the
        // second start below must still list the opened word.
        MainActivity first = startMain();
        type(first, "ru");
        row(first.recyclerList, 0).findViewById(R.id.lnItem).performClick();
        next(first, WordDetailActivity.class);

        // A second start reads the recent words back, so they outlive the first activity instance.
        MainActivity main = startMain();
        main.findViewById(R.id.etValueSearch).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlBoxRecent).getVisibility());
        assertEquals("run", ((TextView) row(main.recentRecycler, 0).findViewById(R.id.tvWord)).getText().toString());
        row(main.recentRecycler, 0).findViewById(R.id.lnItem).performClick();
        assertEquals("run", shownWord(next(main, WordDetailActivity.class).getBundleExtra("WORD")));
    }

    /** The voice button starts the recognizer with a speech intent; the text it returns is searched. */
    @Test
    public void voiceSearchSearchesTheRecognizedText() {
        // A recognition service is registered with the shadow package manager, with an intent
        // filter for the recognition interface, before MainActivity starts, so the platform finds
        // a recognizer to bind.
        ComponentName recognizer = new ComponentName("speech.example", "speech.example.Recognizer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        MainActivity main = startMain();

        main.findViewById(R.id.ivVoice).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlVoice).getVisibility());
        // getLatestSpeechRecognizer returns the recognizer the click created, and its shadow
        // records the intent it was started with.
        ShadowSpeechRecognizer speech = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getLastRecognizerIntent().getAction());

        // Results are packed the way the platform delivers them: a string list under
        // RESULTS_RECOGNITION, here holding one entry.
        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<>();
        heard.add("happy");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        // triggerOnResults calls the listener the activity registered; the idle lets any UI work
        // it posts run before the checks.
        speech.triggerOnResults(results);
        shadowOf(getMainLooper()).idle();

        assertEquals("happy", text(main, R.id.etValueSearch));
        assertEquals("[happy]", words(main.recyclerList));
        assertEquals(View.GONE, main.findViewById(R.id.rlVoice).getVisibility());
    }

    /** The search-type popup switches to collocations, culture and thesaurus; each result opens its detail screen. */
    @Test
    public void searchTypesOpenTheirDetailScreens() {
        MainActivity main = startMain();

        // chooseType opens the type popup and taps one option, which changes the label and what
        // the search box queries.
        chooseType(main, R.id.tvCollocationsS);
        assertEquals("Collocations", text(main, R.id.tvTypeSearch));
        type(main, "hap");
        assertEquals("happy", ((TextView) row(main.recyclerList, 0).findViewById(R.id.tvWord)).getText().toString());
        row(main.recyclerList, 0).findViewById(R.id.lnItem).performClick();
        // The collocations, culture and thesaurus screens each read their own bundle key; only the
        // index into the list is checked, 0 for the first row.
        assertEquals(0, next(main, CollocationsDetailActivity.class).getBundleExtra("COLLOCATIONS").getInt("index"));

        chooseType(main, R.id.tvCultureS);
        type(main, "");
        type(main, "Lon");
        assertEquals("London", ((TextView) row(main.recyclerList, 0).findViewById(R.id.tvWord)).getText().toString());
        row(main.recyclerList, 0).findViewById(R.id.lnItem).performClick();
        assertEquals(0, next(main, CultureDetailActivity.class).getBundleExtra("CULTURE").getInt("index"));

        chooseType(main, R.id.tvThesaurusS);
        type(main, "");
        type(main, "ru");
        assertEquals("run", ((TextView) row(main.recyclerList, 0).findViewById(R.id.tvWord)).getText().toString());
        row(main.recyclerList, 0).findViewById(R.id.lnItem).performClick();
        assertEquals(0, next(main, ThesaurusDetailActivity.class).getBundleExtra("THESAURUS").getInt("index"));
    }

    /** The speaker on a result row (a word row, then a culture row) streams that row's audio when it is not downloaded. */
    @Test
    public void resultRowSpeakersStreamTheRowAudio() {
        // Players are collected in creation order, so index 0 holds the word row's player and
        // index 1 the culture row's.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source gets a 500 ms duration and no preparation delay, so any streamed
        // source can prepare and start on the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = startMain();

        type(main, "apple");
        row(main.recyclerList, 0).findViewById(R.id.rlPhatAm).performClick();
        // Playback starts after asynchronous preparation, so the test idles until exactly one
        // player exists and has reached STARTED, with a limit of 5000.
        TestSupport.idleUntil(() -> players.size() == 1 && players.get(0).getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(DataSource.toDataSource("http://dict.example/resources/longman/english/mp3/apple_bre.mp3"), players.get(0).getDataSource());

        // Switching to culture changes which audio path the row speaker uses, so the second player
        // must get the culture path and not the word path.
        chooseType(main, R.id.tvCultureS);
        type(main, "Lon");
        row(main.recyclerList, 0).findViewById(R.id.rlPhatAm).performClick();
        TestSupport.idleUntil(() -> players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED, 5000);
        assertEquals(DataSource.toDataSource("http://v2.dictionary-audio.example/resources/longman/english/culture/bre/london_bre.mp3"),
                players.get(1).getDataSource());
    }

    /** Word of the day: today's page from the server, the previous and next day, and its word and topic links. */
    @Test
    public void wordOfTheDayPagesByDateAndFollowsLinks() {
        MainActivity main = startMain();
        // rlBoxTypeType3 shows the word-of-the-day tab.
        main.findViewById(R.id.rlBoxTypeType3).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlHome).getVisibility());
        WebView page = main.findViewById(R.id.webviewHome);
        // The test reads the clock itself, so the label and the page are checked against the same
        // day; the label is compared with LocalDate.toString, the year-month-day form with leading
        // zeros.
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), text(main, R.id.tvDateHome));
        waitForPage(page, today);
        // On today the next arrow is disabled, so paging cannot move past the current day.
        assertFalse(main.findViewById(R.id.ivNextHome).isEnabled());

        // Going back one day enables next; going forward again returns to today and reloads
        // today's page.
        main.findViewById(R.id.ivPrevHome).performClick();
        assertEquals(today.minusDays(1).toString(), text(main, R.id.tvDateHome));
        waitForPage(page, today.minusDays(1));
        assertTrue(main.findViewById(R.id.ivNextHome).isEnabled());
        main.findViewById(R.id.ivNextHome).performClick();
        assertEquals(today.toString(), text(main, R.id.tvDateHome));
        waitForPage(page, today);

        // The last HTML handed to loadDataWithBaseURL is today's page, the one reloaded just
        // above.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // (?s) lets . span line breaks, and the greedy leading .* backtracks, so the group
        // captures the last href that contains /dictionary/; when no href matches, replaceAll
        // returns the page unchanged.
        String link = html.replaceAll("(?s).*href=\"([^\"]*/dictionary/[^\"]*)\".*", "$1");
        // Calling the client directly stands in for a tap on the link, since no page is rendered.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        // The opened word is taken from position 0 of the objects list, and the page must show it
        // as link text between > and <.
        Word word = (Word) ((ArrayList<?>) next(main, WordDetailActivity.class).getBundleExtra("WORD").getSerializable("objects")).get(0);
        assertTrue(html.contains(">" + word.getWord() + "<"));

        // A topic link opens the same entry screen in topic mode, with type topic and a Topic
        // object named Food.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://v2.api.example/topic/food");
        Bundle topic = next(main, WordDetailActivity.class).getBundleExtra("WORD");
        assertEquals("topic", topic.getString("type"));
        assertEquals("Food", ((Topic) topic.getSerializable("topic")).getName());

        // The topic index link opens TopicActivity instead.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://v2.api.example/tab-topic/");
        next(main, TopicActivity.class);
    }

    /** The guide tab shows the two cards; the vocabulary card opens the vocabulary lists, the grammar card the grammar guide. */
    @Test
    public void guideCardsOpenTheirScreens() {
        MainActivity main = startMain();
        // rlBoxTypeType4 is the guide tab, and its cards are rows of guideRecycler.
        main.findViewById(R.id.rlBoxTypeType4).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlGuide).getVisibility());

        assertEquals("Vocabulary", ((TextView) row(main.guideRecycler, 0).findViewById(R.id.tvTitle)).getText().toString());
        row(main.guideRecycler, 0).findViewById(R.id.rlItem).performClick();
        next(main, TopVocabularyActivity.class);
        assertEquals("English Grammar", ((TextView) row(main.guideRecycler, 1).findViewById(R.id.tvTitle)).getText().toString());
        row(main.guideRecycler, 1).findViewById(R.id.rlItem).performClick();
        next(main, GrammarActivity.class);
    }

    /** The menu icon opens the left drawer; each item opens the screen its code names, Home closes the drawer. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer opens by animation, so settle must run before isDrawerOpen reports it open.
        main.findViewById(R.id.ivMenu).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The items live in the drawer fragment's view, so they are looked up there rather than in
        // the activity's own layout.
        View menu = ((MenuLeftDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer)).getView();
        // Each pair is a view id and the screen class its tap must start; ivHelp and
        // rlPronunciation both lead to PronunciationActivity.
        Object[][] items = {
                {R.id.rlFavourite, FavouriteWordTabActivity.class}, {R.id.rlHistory, HistorySearchWordActivity.class},
                {R.id.rlRecord, RecordActivity.class}, {R.id.rlUsApp, UsAppActivity.class},
                {R.id.rlTranslate, TranslateActivity.class}, {R.id.rlTopic, TopicActivity.class},
                {R.id.rlPronunciation, PronunciationActivity.class}, {R.id.ivHelp, PronunciationActivity.class},
                {R.id.rlTest, QuizzesEnglishActivity.class}, {R.id.rlDictionaryUs, DictionaryUsActivity.class},
                {R.id.rlMyVocabulary, MyVocabularyActivity.class}, {R.id.rlSpecialSigns, SpecialSignsActivity.class},
                {R.id.rlAccount, LoginActivity.class}, {R.id.rlSetting, SettingActivity.class}};
        // next pops one queued intent per item, so each click must start one activity or a later
        // check reads the wrong intent.
        for (Object[] item : items) {
            menu.findViewById((Integer) item[0]).performClick();
            next(main, (Class<?>) item[1]);
        }
        // Both top-word items open TopWordsActivity and differ only in the TYPE extra, S or W.
        menu.findViewById(R.id.rlTopwordS).performClick();
        assertEquals("S", next(main, TopWordsActivity.class).getStringExtra("TYPE"));
        menu.findViewById(R.id.rlTopwordW).performClick();
        assertEquals("W", next(main, TopWordsActivity.class).getStringExtra("TYPE"));
        // The rating and website items start view intents, so they are checked by the URI in the
        // intent's data rather than by component.
        menu.findViewById(R.id.rlRating).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=dictionary.english.freeapptck"),
                shadowOf(main).getNextStartedActivity().getData());
        menu.findViewById(R.id.rlAboutWebsite).performClick();
        assertEquals(Uri.parse("http://www.app-website.example"), shadowOf(main).getNextStartedActivity().getData());

        // Home starts nothing; it only closes the drawer, which again needs settle.
        menu.findViewById(R.id.rlHome).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The settings icon opens the settings for a result; coming back with the night theme redraws the rows in it. */
    @Test
    public void settingsIconOpensSettingsAndItsResultRedrawsTheList() {
        MainActivity main = startMain();
        // The settings screen is started for a result, so it comes from the for-result queue,
        // which also holds the request code the result must return with.
        main.findViewById(R.id.ivSetting).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(4567, settings.requestCode);

        // The night theme is stored before the result arrives, and the result carries NIGHT 1 and
        // SOUND 0; after that, the first row must be drawn in white.
        AppPreferences.setTheme(main, "night");
        Intent answer = new Intent().putExtra("SOUND", "0").putExtra("NIGHT", "1");
        // receiveResult delivers onActivityResult with the request code recorded for that intent,
        // the result code 1456 and the answer intent as data.
        shadowOf(main).receiveResult(settings.intent, 1456, answer);
        assertEquals(Color.WHITE, ((TextView) row(main.recyclerList, 0).findViewById(R.id.tvWord)).getCurrentTextColor());
    }

    /** The language panel switches the dictionary: the choice is stored, labelled, and used for the search hint on the next start. */
    @Test
    public void languageSwitchStoresTheDictionary() {
        MainActivity main = startMain();
        // The choice is read back through AppPreferences, and a second startMain proves that the
        // hint is picked at start from the stored value.
        main.findViewById(R.id.tvSpanishEnglish).performClick();
        assertEquals("thai-english", AppPreferences.getLang(main));
        assertEquals(main.getString(R.string.dict_2), text(main, R.id.tvSwitchLang));
        assertEquals(View.GONE, main.findViewById(R.id.rlThayDoiNN).getVisibility());
        assertEquals(main.getString(R.string.search_tint_2), ((EditText) startMain().findViewById(R.id.etValueSearch)).getHint().toString());

        // Switching back stores english-longman, and the next start shows the plain hint.
        main.findViewById(R.id.tvEnglishSpanish).performClick();
        assertEquals("english-longman", AppPreferences.getLang(main));
        assertEquals(main.getString(R.string.dict_1), text(main, R.id.tvSwitchLang));
        assertEquals("Search...", ((EditText) startMain().findViewById(R.id.etValueSearch)).getHint().toString());
    }

    // ---- helpers ----

    /** The start as the launcher does it: SplashActivity opens MainActivity; the home tabs load 1 s later. */
    private static MainActivity startMain() {
        // Both TestSupport calls run before every launch, including second launches inside one
        // test, yet state written by an earlier launch, such as recent words or the language, is
        // still read afterwards.
        TestSupport.server();
        TestSupport.installDatabase();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 200 ms of clock pass first so work the splash posts with a delay can run; idleUntil then
        // waits, with a limit of 10000, for the intent it starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        // The splash's own intent is reused, so MainActivity receives whatever the launch path
        // puts in it.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Runs the drawer's slide to its end (the frames that draw it do this on a device). */
    private static void settle(DrawerLayout drawer) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll advances the drawer's settling once the clock has moved, and the final
        // idle runs callbacks posted when the drawer reaches its end state.
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * setText fires the box's text watchers at once; the idle runs whatever search work they post,
     * so the list is current when the call returns.
     */
    private static void type(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.etValueSearch)).setText(text);
        shadowOf(getMainLooper()).idle();
    }

    private static void chooseType(MainActivity main, int option) {
        main.findViewById(R.id.tvTypeSearch).performClick();
        // The popup is the latest one the application shadow recorded, which is the one the click
        // above just showed, so its option can be tapped without idling.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(option).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // An exact 480 by 800 measure and layout make the RecyclerView bind holders for the rows
        // that fit; a position outside that area has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads tvWord at every adapter position and joins the words with ArrayList.toString, for
     * example [apple, happy].
     */
    private static String words(RecyclerView list) {
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) row(list, i).findViewById(R.id.tvWord)).getText().toString());
        }
        return shown.toString();
    }

    /**
     * objects is the list the entry screen was given and index is the tapped position; with
     * [apple, happy] and index 1 the result is happy.
     */
    private static String shownWord(Bundle extras) {
        return ((Word) ((ArrayList<?>) extras.getSerializable("objects")).get(extras.getInt("index"))).getWord();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call checks the next
     * screen started and a repeated call moves past it.
     */
    private static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void waitForPage(WebView page, LocalDate date) {
        // The page writes the date as weekday, unpadded day, full month name and four-digit year
        // in English, a different form from the ISO label on tvDateHome.
        String shown = date.format(DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", Locale.ENGLISH));
        TestSupport.idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains(shown), 10000);
    }
}
