package com.meltalio.zm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.TileService;

import com.meltalio.zm.array.BillArray;
import com.meltalio.zm.data.RecognitionErrorHandler;
import com.meltalio.zm.data.ScreenshotController;
import com.meltalio.zm.service.CaptureTileService;
import com.meltalio.zm.service.DoublePressAccessibilityService;
import com.meltalio.zm.service.LiveActivityNotificationManager;
import com.meltalio.zm.service.MediaProjectionService;
import com.meltalio.zm.view.TransparentCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    private Application app;
    private File screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        screen = new File(app.getExternalFilesDir(""), "screen");
        screen.mkdirs();
    }

    private File image(String name, int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** Runs MediaProjectionService on the intent that was started, and waits for its notification. */
    private Notification runStartedService(String expectedPath) throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MediaProjectionService.class.getName(), started.getComponent().getClassName());
        assertEquals(expectedPath, started.getStringExtra("bitmapPath"));
        Robolectric.buildService(MediaProjectionService.class, started).create().startCommand(0, 1);
        Screens.idleUntil(() -> notification(104) != null);
        return notification(104);
    }

    @Test
    public void sharedImageIsWrittenAsJpegAndItsRecognitionFailureNotified() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image("shared.png", 64, 48)));
        Activity activity = Robolectric.buildActivity(TransparentCaptureActivity.class, share).setup().get();
        assertTrue(activity.isFinishing());
        File temp = new File(screen, "temp.png");
        byte[] bytes = Files.readAllBytes(temp.toPath());
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);

        Notification failure = runStartedService(temp.getPath());
        assertEquals("识别出错", failure.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("识别失败 图片 64x48 中没有找到账单", failure.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("media_projection_channel", failure.getChannelId());
    }

    @Test
    public void sharedNonImageWritesNothing() throws Exception {
        File text = new File(app.getCacheDir(), "note.png");
        Files.writeString(text.toPath(), "not an image");
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(text));
        Activity activity = Robolectric.buildActivity(TransparentCaptureActivity.class, share).setup().get();
        assertTrue(activity.isFinishing());
        assertFalse(new File(screen, "temp.png").exists());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pathActionReachesTheServiceAndAnUndecodableFileIsReported() throws Exception {
        File broken = new File(app.getCacheDir(), "broken.png");
        Files.writeString(broken.toPath(), "xx");
        Intent intent = new Intent("handle_image_from_path").putExtra("bitmapPath", broken.getPath());
        assertTrue(Robolectric.buildActivity(TransparentCaptureActivity.class, intent).setup().get().isFinishing());
        Notification failure = runStartedService(broken.getPath());
        assertEquals("识别失败 无法读取图片 " + broken.getPath(), failure.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void captureWithoutShareAllowsProjectionThroughTheShellAndAsksConsent() {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_PROJECT_MEDIA, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ShadowLog.clear();
        TransparentCaptureActivity activity = Robolectric.buildActivity(TransparentCaptureActivity.class).setup().get();
        assertTrue(ShadowLog.getLogsForTag("ShellCallback").get(0).msg.startsWith("appops set com.meltalio.zm PROJECT_MEDIA allow -> "));
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Intent consent = new Intent().putExtra("token", 7);
        activity.onActivityResult(1001, Activity.RESULT_OK, consent);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MediaProjectionService.class.getName(), started.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, started.getIntExtra("resultCode", 0));
        assertEquals(7, ((Intent) started.getParcelableExtra("data")).getIntExtra("token", 0));
        assertTrue(activity.isFinishing());

        TransparentCaptureActivity refused = Robolectric.buildActivity(TransparentCaptureActivity.class).setup().get();
        refused.onActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(refused.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void accessibilityConnectionTakesAScreenshotAndEndsEnabled() {
        DoublePressAccessibilityService service = Robolectric.buildService(DoublePressAccessibilityService.class).create().get();
        service.onServiceConnected();
        // Robolectric hands back a buffer without USAGE_GPU_SAMPLED_IMAGE, which a device's
        // screenshot has, so copying it to a Bitmap is refused here.
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(refused.getMessage().contains("USAGE_GPU_SAMPLED_IMAGE"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, DoublePressAccessibilityService.class)));
    }

    @Test
    public void tileClickStartsTheCaptureActivity() throws Exception {
        CaptureTileService tile = Robolectric.buildService(CaptureTileService.class).create().get();
        AtomicReference<PendingIntent> started = new AtomicReference<>();
        Field service = TileService.class.getDeclaredField("mService");
        service.setAccessible(true);
        service.set(tile, Proxy.newProxyInstance(IQSService.class.getClassLoader(), new Class<?>[]{IQSService.class}, (proxy, method, args) -> {
            if (method.getName().equals("startActivity")) {
                started.set((PendingIntent) args[1]);
            }
            return null;
        }));
        tile.onClick();
        assertEquals(TransparentCaptureActivity.class.getName(), shadowOf(started.get()).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void recognitionErrorHandlerPostsOnlyWhatZero() {
        RecognitionErrorHandler handler = new RecognitionErrorHandler(new ScreenshotController(app));
        Message other = Message.obtain(new Handler(), 3, "x");
        assertTrue(handler.handleMessage(other));
        assertNull(notification(104));
        assertTrue(handler.handleMessage(Message.obtain(new Handler(), 0, "模糊")));
        assertEquals("识别失败 模糊", notification(104).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void liveNotificationSignsTheCountByType() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        String[] expected = {"-12", "+12"};
        for (int type = 0; type < 2; type++) {
            manager.cancelAll();
            BillArray item = new BillArray();
            item.description = "打车";
            item.type = type;
            item.count = 12;
            new LiveActivityNotificationManager().sendLiveActivityNotification(app, item);
            Notification posted = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("live_activity_channel", posted.getChannelId());
            assertEquals("打车", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(expected[type], posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertNotNull(manager.getNotificationChannel("live_activity_channel"));
    }
}
