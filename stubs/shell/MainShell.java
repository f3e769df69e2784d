/*
 * Stand-in for the root shell library's main shell (outside code under another name). A device's
 * root shell is not rebuilt: each command runs with `sh -c` on its own executor within
 * defaultOptions' timeout (seconds), giving back exit code and output.
 */
package shell;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class MainShell {
    public static boolean initializing;
    public static ShellOptions defaultOptions = new ShellOptions();
    private static MainShell shell;
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized MainShell cachedShell() {
        return shell;
    }

    /** The main shell, created by the first command. */
    public static synchronized MainShell getShell() {
        if (shell == null) {
            shell = new MainShell();
        }
        return shell;
    }

    public Result run(String command) {
        try {
            return executor.submit(() -> {
                Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try (InputStream in = process.getInputStream()) {
                    in.transferTo(output);
                }
                return new Result(process.waitFor(), output.toString().trim());
            }).get(defaultOptions.timeout, TimeUnit.SECONDS);
        } catch (Exception e) {
            return new Result(-1, e.toString());
        }
    }

    public static final class Result {
        public final int code;
        public final String output;

        Result(int code, String output) {
            this.code = code;
            this.output = output;
        }
    }
}
