/* Stand-in for the Flutter engine's method result (host program, not rebuilt). */
package channel;

public interface MethodResult {
    void success(Object result);

    void notImplemented();
}
