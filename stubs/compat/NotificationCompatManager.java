/* Stand-in for AndroidX core's notification manager under another name: the platform's manager. */
package compat;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationCompatManager {
    public static final Object lock = new Object();
    public static NotificationDispatcher dispatcher;
    public final NotificationManager manager;

    public NotificationCompatManager(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
