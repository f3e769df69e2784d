package app.shortcut;

/**
 * getInstance() holds the app's cached counters.
 */
public class ActionConfig {
    private static ActionConfig instance;
    public final int kind;
    public final boolean enabled;
    public Object screenCounter;
    public Object todoCounter;

    public ActionConfig(int kind, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
    }

    public static synchronized ActionConfig getInstance() {
        if (instance == null) {
            instance = new ActionConfig(0, false);
        }
        return instance;
    }
}
