package com.meltalio.zm.view;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.shortcut.ShellCallback;
import app.shortcut.TaskRunner;

import com.meltalio.zm.service.MediaProjectionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import shell.MainShell;
import shell.ShellOptions;

/**
 * 透明Activity，用于处理截图逻辑
 */
public class TransparentCaptureActivity extends Activity {
    public final static int DEFAULT_VALUE = 0;

    /**
     * RESULT_OK is -1, so resultCode 1 never matches the granted-projection start below, which
     * passes the real result code and data.
     */
    public final void sendBitmapPath(String path) {
        Intent mediaProjectionIntent = new Intent(getApplicationContext(), MediaProjectionService.class);
        mediaProjectionIntent.putExtra("resultCode", 1);
        mediaProjectionIntent.putExtra("type", 1);
        mediaProjectionIntent.putExtra("bitmapPath", path);
        getApplicationContext().startService(mediaProjectionIntent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the code used for the capture consent request; the activity finishes after any
        // answer, granted or not.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Intent serviceIntent = new Intent(TransparentCaptureActivity.this, MediaProjectionService.class);
                serviceIntent.putExtra("resultCode", resultCode);
                serviceIntent.putExtra("data", data);

                // From Android 8 a service started from the background must use the foreground
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(TransparentCaptureActivity.this, serviceIntent);
                } else {
                    startService(serviceIntent);
                }

            }
            finishAndRemoveTask();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent mIntent = getIntent();
        String action = getIntent().getAction();
        String type = getIntent().getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    InputStream in = null;
                    FileOutputStream out = null;
                    try {
                        in = getContentResolver().openInputStream(imageUri);
                        if (in != null) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            // Data that is not a decodable image yields null; the activity leaves
                            // without contacting the service.
                            if(bitmap == null){
                                in.close();
                                in = null;
                                finish();
                                return;
                            }
                            // Each share overwrites the same temp.png; if the screen directory is
                            // absent, opening the stream throws and the activity only finishes.
                            String path = getApplicationContext().getExternalFilesDir("") + "/screen/temp.png";
                            File file_screen = new File(path);
                            out = new FileOutputStream(file_screen);
                            // The bytes are JPEG at quality 10 whatever the extension; low quality
                            // trades detail for a smaller file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
                            out.flush();
                            out.close();
                            out = null;
                            // Only the file is passed on, so the bitmap is freed once written.
                            bitmap.recycle();
                            bitmap = null;
                            in.close();
                            in = null;
                            sendBitmapPath(path);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // 出错时关闭仍然打开的流
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException ignored) {
                            }
                        }
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                finish();
            }
        } else if ("handle_image_from_path".equals(action) && mIntent.getStringExtra("bitmapPath") != null) {
            // 路径接收
            sendBitmapPath(mIntent.getStringExtra("bitmapPath"));
            finish();
        } else {

            // Default shell options apply only before the main shell exists; afterwards the
            // exception is swallowed and the existing shell keeps its settings.
            ShellOptions builder = new ShellOptions();
            builder.flags = 2;
            builder.timeout = 10;
            try {
                synchronized (MainShell.class) {
                    if (MainShell.initializing || MainShell.cachedShell() != null) {
                        throw new IllegalStateException("The main shell was already created");
                    }
                    MainShell.defaultOptions = builder;
                }
            } catch (IllegalStateException e) {
                ///已经初始化过
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                boolean allowed = false;

                try {
                    AppOpsManager aom = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    // Literal fallback for the op name; reflection picks up the platform constant
                    // where it is declared.
                    String OPSTR_PROJECT_MEDIA = "android:project_media";
                    try {
                        OPSTR_PROJECT_MEDIA = (String) android.app.AppOpsManager.class.getDeclaredField("OPSTR_PROJECT_MEDIA").get(null);
                    } catch (Exception e) {
                        // keep the default op name
                    }
                    // Only MODE_ALLOWED counts; any other mode or a failed lookup leaves allowed
                    // false.
                    if (aom.checkOpNoThrow(OPSTR_PROJECT_MEDIA, android.os.Process.myUid(), getPackageName()) == android.app.AppOpsManager.MODE_ALLOWED) {
                        allowed = true;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The TaskRunner starts only when the op is not yet allowed; the consent prompt
                // below is shown either way.
                if (!allowed) {
                    TaskRunner root = new TaskRunner(0);
                    root.callback = new ShellCallback(root, 2);
                    root.execute();
                }
            }

            // The answer returns to onActivityResult under request code 1001.
            MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent requestIntent = manager.createScreenCaptureIntent();
            startActivityForResult(requestIntent, 1001);
        }
    }

}
