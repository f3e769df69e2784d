package com.meltalio.zm.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;

import com.meltalio.zm.view.TransparentCaptureActivity;

/** Quick-settings tile: a click starts a capture. */
public class CaptureTileService extends TileService {
    @Override
    public void onClick() {
        Intent intent = new Intent(this, TransparentCaptureActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startActivityAndCollapse(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));
        } else {
            startActivityAndCollapse(intent);
        }
    }
}
