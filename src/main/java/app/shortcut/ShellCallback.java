package app.shortcut;

import android.util.Log;

import com.meltalio.zm.R;
import com.meltalio.zm.service.DoublePressAccessibilityService;

import shell.MainShell;

/**
 * Shell commands through the main shell: kinds 0 and 2 allow this app's screen capture
 * (PROJECT_MEDIA), kind 1 turns on the accessibility volume shortcut for
 * DoublePressAccessibilityService.
 */
public class ShellCallback implements Runnable {
    public final TaskRunner runner;
    public final int kind;

    public ShellCallback(TaskRunner runner, int kind) {
        this.runner = runner;
        this.kind = kind;
    }

    String[] commands() {
        String packageName = R.class.getPackage().getName();
        if (kind == 1) {
            return new String[]{
                    "settings put secure accessibility_shortcut_target_service " + packageName + "/" + DoublePressAccessibilityService.class.getName(),
                    "settings put secure accessibility_shortcut_enabled 1"};
        }
        return new String[]{"appops set " + packageName + " PROJECT_MEDIA allow"};
    }

    @Override
    public void run() {
        for (String command : commands()) {
            MainShell.Result result = MainShell.getShell().run(command);
            Log.i("ShellCallback", command + " -> " + result.code + " " + result.output);
        }
    }
}
