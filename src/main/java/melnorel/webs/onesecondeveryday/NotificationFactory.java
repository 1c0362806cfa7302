/*
 * Posts the daily reminder notification that opens MainActivity, but skips it when the last
 * recorded item is from today. The notification channel is created lazily on the first send in
 * each process, tracked by a static flag. Every reminder uses the same notification ID, so a newer
 * one replaces an older one.
 */
package melnorel.webs.onesecondeveryday;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Calendar;

import melnorel.webs.onesecondeveryday.Tools.Utils;
import melnorel.webs.onesecondeveryday.data.CONST_KEYS;

public class NotificationFactory {

    public static String CHANNEL_ID = "OneSecondEveryDayNotificationChanelId";
    /**
     * Tracked per process only, so a restarted process creates the channel again; re-creating a
     * channel with an existing ID does not reset its importance.
     */
    private static boolean notificationChanelCreated = false;

    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = context.getString(R.string.channel_name);
            String description = context.getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
        // Set even below API 26, where no channel is needed, so later sends skip the version
        // check.
        notificationChanelCreated = true;
    }

    public static void sendNotification(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(CONST_KEYS.SHARED_PREF_NAME_KEY, Context.MODE_PRIVATE);
        // Reads as 0 when nothing has ever been recorded.
        long lastItemMillisDate = prefs.getLong(CONST_KEYS.SHARED_PREF_LAST_ITEM_DATE_KEY, 0);

        if (Utils.SAME_DAY(lastItemMillisDate, Calendar.getInstance().getTimeInMillis())){
            //already have a new entry for today.. don't send notification
            return;
        }


        if (!notificationChanelCreated) {
            createNotificationChannel(context);
        }

        // Create an explicit intent for an Activity in your app
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an activity from the receiver's non-activity context;
        // CLEAR_TASK replaces any existing task so MainActivity starts fresh.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Don't miss a day!")
                .setContentText("What about recording today's second?")
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed ID 0 makes a new reminder replace an undismissed one instead of stacking.
        notificationManager.notify(0, builder.build());
    }
}
