/*
 * Schedules one reminder notification a random number of days ahead at a random hour.
 * scheduleNotif picks the time. scheduleNotificationIfNotSet skips scheduling when a broadcast
 * PendingIntent for NotifPublisher already exists. scheduleNotification builds the notification,
 * puts it into an intent for NotifPublisher with the fixed id 1, and hands that intent to
 * AlarmManager. The existence check and the scheduling both use request code 0 and the same
 * component, so they refer to the same PendingIntent.
 */
package com.selravo.abacus.notifs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.selravo.abacus.R;
import com.selravo.abacus.activities.MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class UtilNotifs {

    private static final Random RANDOM = new Random();

    /**
     * Offsets in days from today; one is picked uniformly, so the reminder falls 4 to 8 days
     * ahead.
     */
    private static final int[] DAYS = {4, 5, 6, 7, 8};/* jours */
    /**
     * Hours of the day on the 24-hour clock at which the reminder may fire, picked uniformly.
     */
    private static final int[] HOURS = {8, 9, 10, 11, 12, 13, 14, 17, 18, 19, 20, 21, 22};/* heures */

    private static int randomDays() {
        return DAYS[RANDOM.nextInt(DAYS.length)];
    }

    private static int randomHours() {
        return HOURS[RANDOM.nextInt(HOURS.length)];
    }

    public static void scheduleNotif(Context context) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Calendar rolls the month and year over as needed, so adding 5 days to the 29th lands in
        // the next month.
        c.add(Calendar.DATE, randomDays());
        // Only the hour and minute are overwritten; seconds and milliseconds are kept from now.
        // For example, today plus 6 days with hour 18 fires at 18:05 six days out.
        c.set(Calendar.HOUR_OF_DAY, randomHours());
        c.set(Calendar.MINUTE, 5);// minutes

        scheduleNotificationIfNotSet(context, context.getString(R.string.notif_message), c.getTimeInMillis());
    }

    public static void scheduleNotificationIfNotSet(Context context, String content, long date) {
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent, so a non-null result
        // means one with the same component and request code 0 already exists. Extras are ignored
        // in this match.
        boolean alarmUp = (PendingIntent.getBroadcast(context, 0, new Intent(context, NotifPublisher.class), PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmUp) {
            scheduleNotification(context, content, date);
        }
    }

    public static void scheduleNotification(Context context, String content, long date) {
        Notification notification = createNotification(context, content);
        scheduleNotification(context, notification, date);
    }

    public static void scheduleNotification(Context context, Notification notification, long date) {
        Intent notificationIntent = new Intent(context, NotifPublisher.class);
        notificationIntent.putExtra(NotifPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotifPublisher.NOTIFICATION, notification);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // later call carries the newer notification. Because the same PendingIntent is passed to
        // set, the earlier alarm is replaced.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads date as wall-clock milliseconds and wakes the device when that time
        // comes.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date, pendingIntent);
    }

    public static Notification createNotification(Context context, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        Intent resultIntent = new Intent(context, MainActivity.class);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the parents declared for MainActivity in the manifest, so Back from the opened
        // screen walks up that chain.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(resultPendingIntent);

        // The notification is dismissed once the user taps it.
        builder.setAutoCancel(true);

        return builder.build();
    }

}
