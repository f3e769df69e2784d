/* Stand-in for commons-io's UncheckedFilterReader (no release compiles with BridgeHandler). */
package org.apache.commons.io.input;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

public class UncheckedFilterReader extends FilterReader {
    public UncheckedFilterReader(Reader reader) {
        super(reader);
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
        private final Reader reader;

        public Builder(Reader reader) {
            this.reader = reader;
        }

        public static UncheckedFilterReader build(Builder builder) {
            return new UncheckedFilterReader(builder.reader);
        }
    }
}
