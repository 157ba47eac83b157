/*
 * Answers a broadcast by posting a word-of-the-day notification, but only while the notifications
 * switch in app preferences is on. Tapping the notification opens the main activity with its
 * declared parent stack rebuilt, so Back walks through those parents.
 */
package dictionary.english.freeapptck.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import dictionary.english.freeapptck.R;
import dictionary.english.freeapptck.view.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // The switch is read at receive time, so no notification is posted while it is off.
        if (AppPreferences.getNotificationsSwitch(context)) {

            try {
                // Add alert via notification then click it to open main activity
                Intent notificationIntent = new Intent(context, MainActivity.class);
                // Create back stack for main activity
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addParentStack(MainActivity.class);
                stackBuilder.addNextIntent(notificationIntent);
                // Get main activity back stack
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification.Builder builder = new Notification.Builder(context);
                // The vibrate pattern starts with a 1000 ms delay, then alternates 1000 ms of
                // vibration and 1000 ms of pause, giving two buzzes.
                Notification notification = builder.setContentTitle("Word of the day")
                        .setContentText("Would you like to check word of the day now?")
                        .setTicker("New Message Alert!")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent).build();

                builder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 0 makes each new alert replace any earlier one still shown, instead
                // of stacking.
                notificationManager.notify(0, notification);

            } catch (Exception e) {
                // Failures are only logged, and the broadcast still completes.
                e.printStackTrace();
            }
        }
    }
}
