/*
 * Tests the settings screen and where its choices land. The choices are stored, read back by a
 * fresh SettingActivity and by PremiumActivity's top bar, and returned as a result on close. The
 * file also covers the two clear actions that pass through a confirm screen, the share and rate
 * links, and the colour picker. Screens that return a result are driven by hand: the test builds
 * the started activity from the recorded intent, clicks its button, then hands its result code and
 * intent to the settings shadow with receiveResult. Stored choices outlive an activity instance
 * within a test, which is why new instances are built to read them.
 */
package dictionary.english.freeapptck.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import app.data.DictionaryDataSource;
import app.data.ResultCallback;
import app.data.db.DictionaryDatabase;
import app.data.model.Word;
import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.TestSupport;
import dictionary.english.freeapptck.popup.ConfirmNotification2Activity;
import dictionary.english.freeapptck.utils.AppPreferences;
import dictionary.english.freeapptck.view.ColorActivity;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.PremiumActivity;
import dictionary.english.freeapptck.view.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Reads the top bar's background as a ColorDrawable; a bar with any other drawable type fails
     * with a ClassCastException.
     */
    private static int barColour(Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.rlTopBar).getBackground()).getColor();
    }

    /**
     * The cast to CompoundButton lets the same helper read both check boxes and switches.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    /** Drawer "Settings": the choices made are stored and read back by the screens that use them. */
    @Test
    public void choicesAreStoredAndReadBackByTheScreensThatUseThem() {
        TestSupport.server();
        TestSupport.installDatabase();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rlSetting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // Clicks cbAme, picks the second dictionary through rlDictionary and then rlDict2, flips
        // SwitchTab and selects tvRed. The reopened screen below checks each of these, and ivClose
        // finishes this screen with its result.
        settings.findViewById(R.id.cbAme).performClick();
        settings.findViewById(R.id.rlDictionary).performClick();
        settings.findViewById(R.id.rlDict2).performClick();
        settings.findViewById(R.id.SwitchTab).performClick();
        settings.findViewById(R.id.tvRed).performClick();
        settings.findViewById(R.id.ivClose).performClick();
        ShadowActivity closed = shadowOf(settings);
        // The close result carries code 1456 and the string extras SOUND and NIGHT. After cbAme,
        // SOUND is "1", and NIGHT is still "0" because SwitchNight has not been touched yet.
        assertEquals(1456, closed.getResultCode());
        assertEquals("1", closed.getResultIntent().getStringExtra("SOUND"));
        assertEquals("0", closed.getResultIntent().getStringExtra("NIGHT"));

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(checked(again, R.id.cbAme));
        assertFalse(checked(again, R.id.cbBre));
        assertFalse(checked(again, R.id.SwitchTab));
        // The dictionary label must read string dict_22 after rlDict2 was picked.
        assertEquals(again.getString(R.string.dict_22), ((TextView) again.findViewById(R.id.tvDictionary)).getText().toString());
        assertTrue(again.findViewById(R.id.tvRed).isSelected());
        // A newly built PremiumActivity takes the stored colour for its top bar, #B80E1D after the
        // tvRed click.
        assertEquals(Color.parseColor("#B80E1D"), barColour(Robolectric.buildActivity(PremiumActivity.class).setup().get()));

        // Turning night mode on takes precedence over the chosen colour, so the bar turns black.
        // The switch also reads as checked in yet another new settings screen.
        again.findViewById(R.id.SwitchNight).performClick();
        assertEquals(Color.BLACK, barColour(Robolectric.buildActivity(PremiumActivity.class).setup().get()));
        assertTrue(checked(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.SwitchNight));
    }

    @Test
    public void clearFavouritesAndHistoryGoThroughTheConfirmScreen() {
        DictionaryDatabase db = TestSupport.installDatabase();
        // Seeds one favourite and one recent entry, so each clear can be shown to empty only its
        // own list: after the favourite clear, history still holds 1.
        db.insertFavouriteEs(1);
        db.insertRecentEs(2);
        DictionaryDataSource data = new DictionaryDataSource(RuntimeEnvironment.getApplication());
        assertEquals(1, favourites(data).size());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        confirm(settings, R.id.rlClearFavourite);
        assertEquals(0, favourites(data).size());
        assertEquals(1, history(data).size());
        confirm(settings, R.id.rlClearHistory);
        assertEquals(0, history(data).size());
    }

    /**
     * Clicks the row, asserts that it starts ConfirmNotification2Activity, and presses tvOk there.
     * It then delivers the confirm screen's result code and intent back to settings, and the
     * callers read the counts only after this returns.
     */
    private static void confirm(SettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(ConfirmNotification2Activity.class.getName(), request.getComponent().getClassName());
        ConfirmNotification2Activity confirm = Robolectric.buildActivity(ConfirmNotification2Activity.class, request).setup().get();
        confirm.findViewById(R.id.tvOk).performClick();
        shadowOf(settings).receiveResult(request, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
    }

    /**
     * The list is read right after loadFavourites returns, so results show up only if onSuccess
     * ran before the call returned.
     */
    private static List<Word> favourites(DictionaryDataSource data) {
        List<Word> out = new ArrayList<>();
        data.loadFavourites("english-longman", collect(out));
        return out;
    }

    private static List<Word> history(DictionaryDataSource data) {
        List<Word> out = new ArrayList<>();
        // Same as favourites, for recent words; loadRecentWords takes one more argument, passed
        // here as 0.
        data.loadRecentWords("english-longman", 0, collect(out));
        return out;
    }

    private static ResultCallback<ArrayList<Word>> collect(List<Word> out) {
        return new ResultCallback<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> result) {
                out.addAll(result);
            }

            @Override
            public void onError(ArrayList<Word> error) {
            }
        };
    }

    @Test
    public void shareAndRateOpenTheStoreLink() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Both share and rate are expected to use the store page for this app's own package.
        String store = "https://play.google.com/store/apps/details?id=dictionary.english.freeapptck";
        settings.findViewById(R.id.rlTellFiends).performClick();
        // Sharing goes through a chooser: the ACTION_SEND intent sits inside it under EXTRA_INTENT
        // and carries the link as EXTRA_TEXT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        // Rating opens the link directly with ACTION_VIEW, with no chooser around it.
        settings.findViewById(R.id.btnRateOk).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
    }

    @Test
    public void colourPickedInColorActivityBecomesTheTheme() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rlColor).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        ColorActivity colours = Robolectric.buildActivity(ColorActivity.class, request).setup().get();
        GridView grid = colours.findViewById(R.id.gridview);
        View first = grid.getChildAt(0).findViewById(R.id.ivIcon);
        // The first swatch must be #F1948A, which pins the grid's order before index 3 is chosen.
        assertEquals(Color.parseColor("#F1948A"), ((ColorDrawable) first.getBackground()).getColor());

        // performItemClick takes the view, its position and its id. Position 3 is the fourth
        // swatch, whose colour is expected to be #5499C7.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(SettingActivity.COLOR_RESULT_CODE, shadowOf(colours).getResultCode());
        // Once settings receives the picker's result, the top bar takes the colour and the hex
        // string is stored as the theme colour.
        shadowOf(settings).receiveResult(request, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
        assertEquals(Color.parseColor("#5499C7"), barColour(settings));
        assertEquals("#5499C7", AppPreferences.getThemeColor(settings));
    }
}
