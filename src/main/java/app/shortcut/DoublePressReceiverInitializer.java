package app.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.meltalio.zm.service.DoublePressAccessibilityService;

/** Makes sure the service behind the volume-shortcut double press is enabled. */
public class DoublePressReceiverInitializer {
    private final Context context;
    public final boolean force;

    public DoublePressReceiverInitializer(Context context, boolean force) {
        this.context = context;
        this.force = force;
    }

    public void initDoublePressReceiver() {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, DoublePressAccessibilityService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
