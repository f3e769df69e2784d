/* Stand-in for commons-io's IOSupplier (no release compiles with BridgeHandler). */
package org.apache.commons.io.function;

import java.io.IOException;

public interface IOSupplier<T> {
    T get() throws IOException;
}
