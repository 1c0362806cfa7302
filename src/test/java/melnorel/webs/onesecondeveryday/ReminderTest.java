/*
 * Robolectric tests of the daily reminder: the alarm that starting MainActivity schedules, and
 * what NotificationPublisher posts when that alarm fires. The stored last-item date decides the
 * outcome, since a clip dated today means no reminder.
 */
package melnorel.webs.onesecondeveryday;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The daily reminder: the alarm each start sets and the notification it brings. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void startSetsOneAlarmADayAheadThatPostsTheReminder() {
        TestSupport.launch();
        // Two launches still leave a single alarm, so a later start replaces the earlier one
        // instead of adding another.
        TestSupport.launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // Elapsed-realtime wakeup due one day (86400000 ms) from now, with up to a minute of slack
        // for the time the launches took.
        assertEquals(SystemClock.elapsedRealtime() + 86400000L, alarm.getTriggerAtMs(), 60000);
        assertEquals(NotificationPublisher.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // One millisecond before today's start counts as an earlier day, so a reminder is due.
        setLastItemDate(Utils.GET_MS_OF_TODAY() - 1);
        // The alarm's saved intent is delivered straight to a new publisher, which stands in for
        // the alarm firing.
        new NotificationPublisher().onReceive(mContext, shadowOf(alarm.operation).getSavedIntent());
        // The reminder is posted with notification id 0.
        Notification n = notifications().getNotification(0);
        assertEquals(NotificationFactory.CHANNEL_ID, n.getChannelId());
        assertEquals("Don't miss a day!", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("What about recording today's second?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the reminder opens MainActivity.
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noReminderWhenTodaysClipIsRecorded() {
        setLastItemDate(Utils.GET_MS_OF_TODAY());
        // With today's clip recorded, a call even with a null intent posts nothing.
        new NotificationPublisher().onReceive(mContext, null);
        assertEquals(0, notifications().size());
    }

    private void setLastItemDate(long ms) {
        mContext.getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY, 0).edit()
                .putLong(CONST_KEYS.SHARED_PREF_LAST_ITEM_DATE_KEY, ms).commit();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
