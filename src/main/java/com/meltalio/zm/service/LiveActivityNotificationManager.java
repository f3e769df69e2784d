package com.meltalio.zm.service;

import compat.NotificationDispatcher;
import compat.NotificationCompatManager;
import compat.NotificationChannelFactory;
import compat.NotificationTask;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.meltalio.zm.R;
import com.meltalio.zm.array.BillArray;

/**
 * Posts a high-priority notification with one bill's description and signed amount.
 */
public class LiveActivityNotificationManager {
    private static final String CHANNEL_ID = "live_activity_channel";
    private static final int NOTIFICATION_ID = 103;

    /**
     * Channels exist only from Android 8; creating it on every send is allowed, since re-creating
     * an existing id does not add a second channel.
     */
    private static void createNotificationChannel(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = NotificationChannelFactory.createChannel();
            NotificationManager manager = ctx.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }
        }
    }

    public void sendLiveActivityNotification(Context ctx, BillArray item) {
        createNotificationChannel(ctx);

        // The int cast binds before %, so ids range from -999 to 999, and two sends can get the
        // same id and replace each other.
        int notificationId = (int) System.currentTimeMillis() % 1000;

        // 构建通知
        NotificationCompat.Builder notificationBuilderCompat = new NotificationCompat.Builder(ctx, CHANNEL_ID);
        notificationBuilderCompat.setSmallIcon(R.mipmap.ic_launcher_round);
        notificationBuilderCompat.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilderCompat.setCategory(NotificationCompat.CATEGORY_CALL);
        notificationBuilderCompat.setStyle(new NotificationCompat.BigTextStyle());
        notificationBuilderCompat.setContentTitle(item.description);
        // Type 0 is shown with a minus sign, e.g. count 12 gives "-12"; every other type gets a
        // plus.
        notificationBuilderCompat.setContentText(item.type == 0 ? "-" + item.count + "" : "+" + item.count + "");
        notificationBuilderCompat.setOngoing(false);

        NotificationCompatManager notificationManager = new NotificationCompatManager(ctx);
        Notification notifications = notificationBuilderCompat.build();

        BaseBundle extras = notifications.extras;
        // Side-channel notifications go through the shared dispatcher instead of the system
        // manager.
        boolean useSideChannel = extras != null && extras.getBoolean("android.support.useSideChannel");
        if (useSideChannel) {
            NotificationTask task = new NotificationTask(ctx.getPackageName(), notificationId, notifications);
            // The lock makes concurrent senders create only one shared dispatcher.
            synchronized (NotificationCompatManager.lock) {
                if (NotificationCompatManager.dispatcher == null) {
                    NotificationCompatManager.dispatcher = new NotificationDispatcher(ctx.getApplicationContext());
                }
                NotificationCompatManager.dispatcher.handler.obtainMessage(0, task).sendToTarget();
            }
            // Skip the notification manager on this side.
            notificationManager.manager.cancel(null, notificationId);
        } else {
            notificationManager.manager.notify(null, notificationId, notifications);
        }
    }
}
