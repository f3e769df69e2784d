/*
 * Stand-in for the event store's dropped-event reader (outside code under another name): sums the
 * dropped counts per log source into the map and builds the metrics report.
 */
package eventstore;

import android.database.Cursor;

import app.bridge.TupleHolder;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import metrics.MetricsReport;

public class DroppedEventsReader implements Function<Cursor, Object> {
    private final LocalEventStore store;
    private final Map<String, Long> bySource;
    private final TupleHolder builder;
    public final int kind;

    public DroppedEventsReader(LocalEventStore store, Map<String, Long> bySource, TupleHolder builder, int kind) {
        this.store = store;
        this.bySource = bySource;
        this.builder = builder;
        this.kind = kind;
    }

    @Override
    public Object apply(Cursor cursor) {
        long total = 0;
        while (cursor.moveToNext()) {
            bySource.merge(cursor.getString(0), cursor.getLong(2), Long::sum);
            total += cursor.getLong(2);
        }
        for (Map.Entry<String, Long> source : bySource.entrySet()) {
            ((List<Object>) builder.second).add(new AbstractMap.SimpleEntry<>(source));
        }
        long since = android.database.DatabaseUtils.longForQuery(store.getDatabase(), "SELECT last_metrics_upload_ms FROM global_log_event_state", null);
        builder.first = new long[]{since, store.clock.getTime()};
        builder.third = total;
        return new MetricsReport(builder);
    }
}
