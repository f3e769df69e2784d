/* Stand-in for the root shell library's options (outside code under another name). */
package shell;

public class ShellOptions {
    public int flags;
    /** Seconds a command may take. */
    public long timeout = 10;
}
