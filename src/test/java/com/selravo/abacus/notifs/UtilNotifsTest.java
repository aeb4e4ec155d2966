/*
 * Starts MainActivity, which schedules the reminder, and checks the single alarm's trigger time.
 * It then checks that a boot broadcast leaves that same alarm in place. Finally, firing the alarm
 * must post notification id 1 with the notif_message text and a content intent that opens
 * MainActivity. All times are read in the system time zone.
 */
package com.selravo.abacus.notifs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.selravo.abacus.R;
import com.selravo.abacus.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilNotifsTest {

    @Test
    public void startSetsOneReminderThatBootKeepsAndThatPostsTheNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        // One start leaves exactly one scheduled alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochMilli(alarm.getTriggerAtMs()), ZoneId.systemDefault());
        // Days are counted between calendar dates, so an alarm at 08:05 four days out counts as 4
        // whatever the current hour. The accepted window is 4 to 8 days, hour 8 to 22, and minute
        // 5.
        long days = ChronoUnit.DAYS.between(LocalDateTime.now().toLocalDate(), at.toLocalDate());
        assertTrue("days " + days, days >= 4 && days <= 8);
        assertTrue("hour " + at.getHour(), at.getHour() >= 8 && at.getHour() <= 22);
        assertEquals(5, at.getMinute());

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // assertSame on the alarm object shows the boot handling neither added nor replaced the
        // alarm.
        assertSame(alarm, alarms.peekNextScheduledAlarm());

        // Firing sends the alarm's pending broadcast, and idling delivers it so the notification
        // is posted.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();

        // NotifPublisher falls back to id 0 without the extra, so finding the notification under 1
        // shows the alarm intent carries that id.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.notif_message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
