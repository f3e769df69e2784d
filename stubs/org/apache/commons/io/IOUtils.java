/* Stand-in for commons-io's IOUtils (no release compiles with BridgeHandler): only the member it calls. */
package org.apache.commons.io;

import java.io.OutputStream;

import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

public class IOUtils {
    /** The byte-array stream that the thresholding stream writes to. */
    public static OutputStream bufferOf(UnsynchronizedByteArrayOutputStream buffer, ThresholdingOutputStream stream) {
        return buffer;
    }
}
