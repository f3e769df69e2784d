/*
 * Stand-in for AndroidX core's notification builder under another name, whose real fields are not
 * public: it hands on to the platform's Notification.Builder.
 */
package compat;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import app.shortcut.ActionConfig;

public class NotificationBuilder {
    private final Context context;
    private final String channelId;
    private ActionConfig style;
    public CharSequence title;
    public CharSequence text;
    /** Holds the icon and flags that callers set. */
    public Notification notification = new Notification();
    public int priority;
    public String category;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setFlag(int mask, boolean on) {
        notification.flags = on ? notification.flags | mask : notification.flags & ~mask;
    }

    public void setStyle(ActionConfig style) {
        this.style = style;
    }

    public Notification build() {
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        builder.setContentTitle(title).setContentText(text).setSmallIcon(notification.icon)
                .setPriority(priority).setCategory(category);
        if (style != null && style.kind == 1) {
            builder.setStyle(new Notification.BigTextStyle().bigText(text));
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}
