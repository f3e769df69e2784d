/* Stand-in for commons-io's UncheckedFilterOutputStream (no release compiles with BridgeHandler). */
package org.apache.commons.io.output;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class UncheckedFilterOutputStream extends FilterOutputStream {
    public UncheckedFilterOutputStream(OutputStream out) {
        super(out);
    }

    /** Writes through to the wrapped stream, rethrowing IOException unchecked. */
    public static void writeUnchecked(UncheckedFilterOutputStream stream, byte[] b, int off, int len) {
        try {
            stream.out.write(b, off, len);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
