/* Stand-in for the root shell library's executor holder (outside code under another name). */
package shellexec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {
    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
