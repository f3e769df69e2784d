/* Stand-in for commons-io's UnsynchronizedByteArrayOutputStream (no release compiles with BridgeHandler). */
package org.apache.commons.io.output;

import java.io.ByteArrayOutputStream;

public class UnsynchronizedByteArrayOutputStream extends ByteArrayOutputStream {
}
