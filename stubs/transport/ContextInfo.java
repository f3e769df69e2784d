/* Stand-in for the transport's context (outside code under another name): backend, extras, priority. */
package transport;

import app.bridge.DataHolder;
import transportutil.PriorityMapping;

public class ContextInfo {
    public final String backendName;
    public final byte[] extras;
    public final PriorityMapping priority;

    public ContextInfo(String backendName, byte[] extras, PriorityMapping priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    public static DataHolder builder() {
        return new DataHolder();
    }
}
