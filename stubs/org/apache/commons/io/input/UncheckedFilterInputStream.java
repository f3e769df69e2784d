/* Stand-in for commons-io's UncheckedFilterInputStream (no release compiles with BridgeHandler). */
package org.apache.commons.io.input;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

public class UncheckedFilterInputStream extends FilterInputStream {
    public UncheckedFilterInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() {
        try {
            return super.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final InputStream in;

        public Builder(InputStream in) {
            this.in = in;
        }

        public static UncheckedFilterInputStream build(Builder builder) {
            return new UncheckedFilterInputStream(builder.in);
        }
    }
}
