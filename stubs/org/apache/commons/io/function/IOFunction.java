/* Stand-in for commons-io's IOFunction (no release compiles with BridgeHandler). */
package org.apache.commons.io.function;

import java.io.IOException;

public interface IOFunction<T, R> {
    R apply(T value) throws IOException;
}
