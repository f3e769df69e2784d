/*
 * Stand-in for AndroidX core's side-channel dispatcher under another name: message 0 with a
 * NotificationTask is posted through the NotificationManager on the dispatcher's own thread.
 */
package compat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class NotificationDispatcher {
    public final Handler handler;

    public NotificationDispatcher(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        HandlerThread thread = new HandlerThread("NotificationDispatcher");
        thread.start();
        handler = new Handler(thread.getLooper(), message -> {
            if (message.what == 0) {
                NotificationTask task = (NotificationTask) message.obj;
                manager.notify(task.id, task.notification);
            }
            return true;
        });
    }
}
