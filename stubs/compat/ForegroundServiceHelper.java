/* Stand-in for AndroidX core's ContextCompat.startForegroundService under another name. */
package compat;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ForegroundServiceHelper {
    public static void startForegroundService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
