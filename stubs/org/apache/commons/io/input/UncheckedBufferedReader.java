/* Stand-in for commons-io's UncheckedBufferedReader (no release compiles with BridgeHandler). */
package org.apache.commons.io.input;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;

public class UncheckedBufferedReader extends BufferedReader {
    public UncheckedBufferedReader(Reader reader) {
        super(reader);
    }

    @Override
    public String readLine() {
        try {
            return super.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final Reader reader;

        public Builder(Reader reader) {
            this.reader = reader;
        }

        public static UncheckedBufferedReader build(Builder builder) {
            return new UncheckedBufferedReader(builder.reader);
        }
    }
}
