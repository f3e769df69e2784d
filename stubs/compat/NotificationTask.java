/* Stand-in for AndroidX core's side-channel notify task under another name. */
package compat;

import android.app.Notification;

public class NotificationTask {
    public final String packageName;
    public final int id;
    public final Notification notification;

    public NotificationTask(String packageName, int id, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }
}
