package com.meltalio.zm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltalio.zm.data.Bill;
import com.meltalio.zm.data.BillDataBase;
import com.meltalio.zm.data.DataBaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Test helpers: a fresh bill database, work off the main thread, and the texts on screen. */
public final class Screens {
    public static void freshDatabase() throws Exception {
        Field field = DataBaseHelper.class.getDeclaredField("billDataBase");
        field.setAccessible(true);
        field.set(null, null);
    }

    public static Bill bill(long date, double count, String description, int type) {
        Bill bill = new Bill();
        bill.date = date;
        bill.count = count;
        bill.description = description;
        bill.type = type;
        return bill;
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    public static <T> T offMain(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    public static void store(Context context, Bill... bills) throws Exception {
        BillDataBase dataBase = DataBaseHelper.getBillDataBase(context);
        offMain(() -> {
            for (Bill bill : bills) {
                dataBase.billDao().insert(bill);
            }
            return null;
        });
    }

    public static List<Bill> storedBills(Context context) throws Exception {
        return offMain(() -> DataBaseHelper.getBillDataBase(context).billDao().getAll());
    }

    /** Runs the main looper until the condition holds (the pages load on their own threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The texts of the shown TextViews, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
