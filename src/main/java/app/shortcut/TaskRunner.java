package app.shortcut;

/**
 * Runs its ShellCallback on a new thread (start) or on the calling one (execute).
 */
public class TaskRunner {
    public final int kind;
    public ShellCallback callback;

    public TaskRunner(int kind) {
        this.kind = kind;
    }

    public void start() {
        new Thread(callback).start();
    }

    public void execute() {
        callback.run();
    }
}
