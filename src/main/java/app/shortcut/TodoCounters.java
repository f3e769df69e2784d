package app.shortcut;

/**
 * The auto-todo counters, read once from preferences and then cached in getInstance().
 */
public class TodoCounters {
    private static TodoCounters instance;
    public Integer screenCounter;
    public Integer todoCounter;

    public static synchronized TodoCounters getInstance() {
        if (instance == null) {
            instance = new TodoCounters();
        }
        return instance;
    }
}
