/*
 * Checks the daily reminder: once the settings screen is built, the next scheduled alarm repeats
 * every day and targets AlarmReceiver. Firing the receiver posts a "Word of the day" notification
 * that opens the home screen. After the notifications switch is clicked, firing the same intent
 * again posts nothing. The receiver is called directly with the alarm's saved intent, because
 * Robolectric does not fire scheduled alarms by itself.
 */
package dictionary.english.freeapptck.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.utils.AlarmReceiver;
import dictionary.english.freeapptck.view.MainActivity;
import dictionary.english.freeapptck.view.SettingActivity;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void dailyAlarmShowsWordOfTheDayWhileTheSwitchIsOn() {
        Context app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent keeps the intent it was made from; that saved intent is
        // replayed twice below.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        new AlarmReceiver().onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) reads the notification posted with id 0, so the receiver is expected
        // to post under that id.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("Word of the day", shadowOf(shown).getContentTitle().toString());
        PendingIntent open = shown.contentIntent;
        // A content PendingIntent can wrap several intents; the last one is the activity shown on
        // top, which must be MainActivity.
        Intent[] opened = shadowOf(open).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());

        // Cancelling first means a null result below can come only from the switch, not from the
        // earlier notification still being present.
        notifications.cancelAll();
        settings.findViewById(R.id.SwitchNotifications).performClick();
        new AlarmReceiver().onReceive(app, fired);
        assertNull(shadowOf(notifications).getNotification(0));
    }
}
