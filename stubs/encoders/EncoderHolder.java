/* Stand-in for the log transport's JSON encoder holder (outside code under another name). */
package encoders;

public class EncoderHolder {
    public final Object config;

    public EncoderHolder(Object config) {
        this.config = config;
    }
}
