/* Stand-in for the plugin's cast check (outside code under another name). */
package plugin;

public class CastChecks {
    public static void check(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
