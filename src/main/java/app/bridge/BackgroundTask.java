package app.bridge;

import channel.MethodChannel;

import com.meltalio.zm.data.DataBaseHelper;

/** Kind 1 reads all bills and hands them to the channel's host side as the "bills" call. */
public class BackgroundTask implements Runnable {
    public final int kind;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            MethodChannel channel = MethodChannel.current;
            channel.invokeMethod("bills", DataBaseHelper.getBillDataBase(channel.context).billDao().getAll());
        }
    }
}
