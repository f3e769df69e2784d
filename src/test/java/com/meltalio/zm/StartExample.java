package com.meltalio.zm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.meltalio.zm.data.Bill;

import java.io.FileOutputStream;
import java.util.List;

import plugin.ChannelResult;
import java.util.Calendar;

/**
 * Starts the app under Robolectric with a few stored bills, prints the texts on screen and
 * saves target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        Screens.freshDatabase();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 9);
        long today = day.getTimeInMillis();
        Screens.store(RuntimeEnvironment.getApplication(),
                Screens.bill(today, 3000, "工资", 1),
                Screens.bill(today + 60_000, 25.5, "午饭", 0),
                Screens.bill(today - 86_400_000L * 2, 12, "地铁", 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> activity.getTitle().toString().endsWith("月"));
        View screen = activity.getWindow().getDecorView();
        System.out.println("Screen texts: " + Screens.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        // The method channel's host side: a call to the app and the bills it sends back.
        ChannelResult brand = new ChannelResult();
        activity.channel.call("getBrand", null, brand);
        System.out.println("getBrand -> " + brand.value);
        StringBuilder bills = new StringBuilder();
        activity.channel.host = call -> {
            for (Bill bill : (List<Bill>) call.arguments) {
                bills.append(bill.description).append(' ').append(bill.count).append("; ");
            }
        };
        activity.channel.call("getBills", null, new ChannelResult());
        Screens.idleUntil(() -> bills.length() > 0);
        System.out.println("bills -> " + bills);
    }
}
