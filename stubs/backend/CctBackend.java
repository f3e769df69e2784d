/* Stand-in for the log transport's backend settings (outside code under another name). */
package backend;

import encoders.EncoderHolder;

public class CctBackend {
    public final int readTimeout;
    public final EncoderHolder encoder;

    public CctBackend(int readTimeout, EncoderHolder encoder) {
        this.readTimeout = readTimeout;
        this.encoder = encoder;
    }
}
