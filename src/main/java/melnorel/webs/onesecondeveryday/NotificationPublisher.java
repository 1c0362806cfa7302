/*
 * Receives the scheduled alarm broadcast and lets NotificationFactory decide whether to post the
 * reminder.
 */
package melnorel.webs.onesecondeveryday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {
    @Override
    public void onReceive( Context context, Intent intent )
    {
        NotificationFactory.sendNotification(context);
    }
}
