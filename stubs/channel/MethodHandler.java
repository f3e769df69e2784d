/* Stand-in for the Flutter engine's method-call handler type (host program, not rebuilt). */
package channel;

public interface MethodHandler {
    void onMethodCall(MethodInvocation call, MethodResult result);
}
