/* Stand-in for the log transport's response parser (outside code under another name), through Gson. */
package backendmodel;

import com.google.gson.Gson;

import java.io.BufferedReader;

public class LogResponseParser {
    public long nextRequestWaitMillis;

    public static LogResponseParser parse(BufferedReader reader) {
        return new Gson().fromJson(reader, LogResponseParser.class);
    }
}
