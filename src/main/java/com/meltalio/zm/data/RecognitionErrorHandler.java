package com.meltalio.zm.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.meltalio.zm.R;

import androidx.core.app.NotificationCompat;

/**
 * Turns recognition failures posted to the owner's handler into a notification.
 */
public final class RecognitionErrorHandler implements Handler.Callback {

    public final ScreenshotController owner;

    public RecognitionErrorHandler(ScreenshotController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean handleMessage(Message message) {
        Context ctx = this.owner.context;

        // Only what == 0 is an error; every message is still reported as handled.
        if (message.what != 0) {
            return true;
        }
        // For what == 0, message.obj must be non-null or toString throws.
        String errorText = "识别失败 ".concat(message.obj.toString());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "media_projection_channel");
        builder.setContentTitle("识别出错");
        builder.setContentText(errorText);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setOngoing(false);
        // The fixed id 104 makes a newer error replace the previous one instead of stacking.
        Notification notification = builder.build();
        ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(104, notification);
        return true;
    }
}
