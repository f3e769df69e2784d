/* Stand-in for the Flutter engine's method call (host program, not rebuilt). */
package channel;

public class MethodInvocation {
    public final String method;
    public final Object arguments;

    public MethodInvocation(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
