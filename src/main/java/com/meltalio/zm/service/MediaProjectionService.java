package com.meltalio.zm.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.meltalio.zm.R;
import com.meltalio.zm.data.ScreenshotController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a screenshot to ScreenshotController: a file given as "bitmapPath", or one frame captured
 * through the media projection that the user granted ("resultCode" RESULT_OK and "data").
 */
public class MediaProjectionService extends Service {
    static final String CHANNEL_ID = "media_projection_channel";
    private ScreenshotController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = new ScreenshotController(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.scr_bill), NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent.getStringExtra("bitmapPath");
        if (path != null) {
            controller.recognize(path);
        } else if (intent.getIntExtra("resultCode", 0) == Activity.RESULT_OK) {
            Notification notification = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this))
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(getString(R.string.scr_bill))
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
            } else {
                startForeground(1, notification);
            }
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
            captureFrame(manager.getMediaProjection(Activity.RESULT_OK, intent.getParcelableExtra("data")));
        }
        return START_NOT_STICKY;
    }

    private void captureFrame(MediaProjection projection) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Handler handler = new Handler(Looper.getMainLooper());
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        // API 34 wants a callback registered before the virtual display is created.
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        VirtualDisplay display = projection.createVirtualDisplay("capture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
        reader.setOnImageAvailableListener(imageReader -> {
            Image image = imageReader.acquireLatestImage();
            if (image == null) {
                return;
            }
            Image.Plane plane = image.getPlanes()[0];
            Bitmap bitmap = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(plane.getBuffer());
            image.close();
            display.release();
            reader.close();
            projection.stop();
            File file = new File(new File(getExternalFilesDir(""), "screen"), "capture_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
                controller.recognize(file.getPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            stopSelf();
        }, handler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
