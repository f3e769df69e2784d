/* Stand-in for commons-io's IOTriFunction (no release compiles with BridgeHandler). */
package org.apache.commons.io.function;

import java.io.IOException;

public interface IOTriFunction<T, U, V, R> {
    R apply(T t, U u, V v) throws IOException;
}
