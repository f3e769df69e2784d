/* Stand-in for commons-io's ThresholdingOutputStream (no release compiles with BridgeHandler): writes to the stream its getter gives. */
package org.apache.commons.io.output;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.function.IOFunction;

public class ThresholdingOutputStream extends OutputStream {
    private final IOFunction<ThresholdingOutputStream, OutputStream> streamGetter;

    public ThresholdingOutputStream(IOFunction<ThresholdingOutputStream, OutputStream> streamGetter) {
        this.streamGetter = streamGetter;
    }

    @Override
    public void write(int b) throws IOException {
        streamGetter.apply(this).write(b);
    }
}
