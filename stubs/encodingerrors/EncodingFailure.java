/* Stand-in for a JSON encoder's failure (outside code under another name). */
package encodingerrors;

public class EncodingFailure extends RuntimeException {
    public EncodingFailure(Throwable cause) {
        super(cause);
    }
}
