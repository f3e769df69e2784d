/* Stand-in for the log transport's send result (outside code under another name). */
package backend;

import java.net.URL;

public class SendResponse {
    public final int code;
    public final URL redirect;
    public final long nextRequestWaitMillis;

    public SendResponse(int code, URL redirect, long nextRequestWaitMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }
}
