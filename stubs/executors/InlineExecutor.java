/* Stand-in for a library's direct executor (outside code under another name): runs on the calling thread. */
package executors;

import java.util.concurrent.Executor;

public class InlineExecutor implements Executor {
    public final int kind;

    public InlineExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
