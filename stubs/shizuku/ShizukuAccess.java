/* Stand-in for a privileged server's client under another name (not rebuilt): no binder is received here. */
package shizuku;

import android.content.pm.PackageManager;
import android.os.IBinder;

import shizukuservice.ShizukuService;

public class ShizukuAccess {
    public static IBinder binder;
    public static ShizukuService service;

    /** Denied while there is no binder. */
    public static int checkPermission() {
        return binder == null ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
    }
}
