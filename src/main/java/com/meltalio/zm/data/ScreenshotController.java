package com.meltalio.zm.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.meltalio.zm.array.BillArray;
import com.meltalio.zm.service.LiveActivityNotificationManager;

import recognition.BillRecognizer;

/**
 * Turns a screenshot file into a bill: a recognized bill is stored and shown in a notification, a
 * failure goes to the handler as message 0 with the reason, which RecognitionErrorHandler reports.
 */
public class ScreenshotController {
    public final Context context;
    public final Handler handler;

    public ScreenshotController(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper(), new RecognitionErrorHandler(this));
    }

    /** Runs on its own thread, since the bill is stored through Room. */
    public void recognize(String path) {
        new Thread(() -> {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                handler.obtainMessage(0, "无法读取图片 " + path).sendToTarget();
                return;
            }
            BillRecognizer recognizer = new BillRecognizer();
            BillArray item = recognizer.recognize(bitmap);
            if (item == null) {
                handler.obtainMessage(0, recognizer.reason).sendToTarget();
                return;
            }
            Bill bill = new Bill();
            bill.date = System.currentTimeMillis();
            bill.count = item.count;
            bill.description = item.description;
            bill.type = item.type;
            DataBaseHelper.getBillDataBase(context).billDao().insert(bill);
            new LiveActivityNotificationManager().sendLiveActivityNotification(context, item);
        }).start();
    }
}
