/* Stand-in for commons-io's SequenceReader (no release compiles with BridgeHandler): its readers in turn. */
package org.apache.commons.io.input;

import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;

public class SequenceReader {
    private final Iterator<Reader> readers;

    public SequenceReader(Reader... readers) {
        this.readers = Arrays.asList(readers).iterator();
    }

    /** The next reader, or null after the last. */
    public static Reader nextReader(SequenceReader reader) {
        return reader.readers.hasNext() ? reader.readers.next() : null;
    }
}
