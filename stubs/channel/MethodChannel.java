/*
 * Stand-in for the Flutter engine's method channel (host program, not rebuilt): call() is the host
 * calling native code, invokeMethod() native code calling the host, delivered on the main thread.
 */
package channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class MethodChannel {
    /** The channel of the running engine. */
    public static MethodChannel current;
    public final Context context;
    public Consumer<MethodInvocation> host;
    private MethodHandler handler;

    public MethodChannel(Context context) {
        this.context = context.getApplicationContext();
        current = this;
    }

    public void setMethodCallHandler(MethodHandler handler) {
        this.handler = handler;
    }

    public void call(String method, Object arguments, MethodResult result) {
        handler.onMethodCall(new MethodInvocation(method, arguments), result);
    }

    public void invokeMethod(String method, Object arguments) {
        new Handler(Looper.getMainLooper()).post(() -> host.accept(new MethodInvocation(method, arguments)));
    }
}
