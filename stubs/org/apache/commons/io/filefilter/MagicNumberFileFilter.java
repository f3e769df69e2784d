/* Stand-in for commons-io's MagicNumberFileFilter (no release compiles with BridgeHandler). */
package org.apache.commons.io.filefilter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.Arrays;

public class MagicNumberFileFilter {
    private final byte[] magicNumbers;
    private final long byteOffset;

    public MagicNumberFileFilter(byte[] magicNumbers, long byteOffset) {
        this.magicNumbers = magicNumbers;
        this.byteOffset = byteOffset;
    }

    /** Whether the file holds the magic bytes at the offset. */
    public static boolean matches(MagicNumberFileFilter filter, RandomAccessFile file) {
        byte[] read = new byte[filter.magicNumbers.length];
        try {
            file.seek(filter.byteOffset);
            return file.read(read) == read.length && Arrays.equals(read, filter.magicNumbers);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
