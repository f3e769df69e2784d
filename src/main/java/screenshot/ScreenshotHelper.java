package screenshot;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/** Takes a screenshot through an accessibility service (API 30) and saves it under screen/. */
public class ScreenshotHelper {
    public interface ScreenshotCallback {
        void onBitmapReceived(Bitmap bitmap);

        void onBitmapPathReceived(String bitmapPath);

        void onError(Exception e);
    }

    public static void takeScreenshot(AccessibilityService service, Executor executor, ScreenshotCallback callback) {
        service.takeScreenshot(Display.DEFAULT_DISPLAY, executor, new AccessibilityService.TakeScreenshotCallback() {
            @Override
            public void onSuccess(AccessibilityService.ScreenshotResult result) {
                Bitmap hardware = Bitmap.wrapHardwareBuffer(result.getHardwareBuffer(), result.getColorSpace());
                Bitmap bitmap = hardware.copy(Bitmap.Config.ARGB_8888, false);
                result.getHardwareBuffer().close();
                File dir = new File(service.getExternalFilesDir(""), "screen");
                dir.mkdirs();
                File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    callback.onError(e);
                    return;
                }
                callback.onBitmapReceived(bitmap);
                callback.onBitmapPathReceived(file.getPath());
            }

            @Override
            public void onFailure(int errorCode) {
                callback.onError(new IllegalStateException("screenshot failed: " + errorCode));
            }
        });
    }
}
