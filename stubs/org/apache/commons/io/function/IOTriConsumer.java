/* Stand-in for commons-io's IOTriConsumer (no release compiles with BridgeHandler). */
package org.apache.commons.io.function;

import java.io.IOException;

public interface IOTriConsumer<T, U, V> {
    void accept(T t, U u, V v) throws IOException;
}
