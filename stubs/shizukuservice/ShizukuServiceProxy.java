/* Stand-in for a privileged server's service proxy under another name (not rebuilt). */
package shizukuservice;

import android.os.IBinder;

public class ShizukuServiceProxy implements ShizukuService {
    public final IBinder remote;

    public ShizukuServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
