/* Stand-in for the log transport's request body (outside code under another name): the events to send. */
package backendmodel;

import java.util.List;

public class BatchedLogRequest {
    public final List<String> logRequest;

    public BatchedLogRequest(List<String> logRequest) {
        this.logRequest = logRequest;
    }
}
