/* Stand-in for the notification channel helper under another name: the live activity channel. */
package compat;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class NotificationChannelFactory {
    public static NotificationChannel createChannel() {
        return new NotificationChannel("live_activity_channel", "账单通知", NotificationManager.IMPORTANCE_HIGH);
    }
}
