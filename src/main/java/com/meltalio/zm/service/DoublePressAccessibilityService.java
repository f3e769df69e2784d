package com.meltalio.zm.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.meltalio.zm.view.TransparentCaptureActivity;

import screenshot.ScreenshotHelper;

@SuppressLint("AccessibilityPolicy")
public class DoublePressAccessibilityService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return super.onKeyEvent(keyEvent);
    }

    /**
     * Every connection triggers one capture, then toggles the component.
     */
    @Override
    public void onServiceConnected() {
        captureScreenshot();
        restoreService();
    }

    /**
     * Below Android 9 neither branch runs and nothing is captured.
     */
    private void captureScreenshot() {
        // Android 11+ takes the screenshot through the accessibility service,
        // Android 9 and 10 fall back to a media projection activity
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ScreenshotHelper.takeScreenshot(DoublePressAccessibilityService.this, getMainExecutor(), new ScreenshotHelper.ScreenshotCallback() {
                @Override
                public void onBitmapReceived(Bitmap bitmap) {
                }

                @Override
                public void onBitmapPathReceived(String bitmapPath) {
                    Intent intent = new Intent(getApplicationContext(), TransparentCaptureActivity.class);
                    intent.setAction("handle_image_from_path");
                    intent.putExtra("bitmapPath", bitmapPath);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }

                @Override
                public void onError(Exception e) {
                }
            });
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){

            // A service has no task of its own, so NEW_TASK is required; CLEAR_TASK drops any
            // earlier instance of that task.
            Intent intent = new Intent(this.getApplicationContext(), TransparentCaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Disable runs before enable so the component always ends enabled; DONT_KILL_APP keeps this
     * process alive during the toggle.
     */
    private void restoreService() {
        ComponentName cn = new ComponentName(this, DoublePressAccessibilityService.class);
        getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        getPackageManager().setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
