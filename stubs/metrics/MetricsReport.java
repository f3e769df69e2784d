/* Stand-in for the event store's metrics report (outside code under another name). */
package metrics;

import app.bridge.TupleHolder;

import java.util.List;

public class MetricsReport {
    public static int initMarker;
    /** From and to, in ms. */
    public final long[] window;
    /** Log source to dropped count, as map entries. */
    public final List<?> sourceMetrics;
    public final Object globalMetrics;
    public final String appNamespace;

    public MetricsReport(TupleHolder builder) {
        window = (long[]) builder.first;
        sourceMetrics = (List<?>) builder.second;
        globalMetrics = builder.third;
        appNamespace = (String) builder.fourth;
    }
}
