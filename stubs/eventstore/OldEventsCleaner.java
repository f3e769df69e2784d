/* Stand-in for the event store's cleaner (outside code under another name): deletes events older than the cutoff. */
package eventstore;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.Function;

public class OldEventsCleaner implements Function<SQLiteDatabase, Object> {
    private final LocalEventStore store;
    private final long cutoff;

    public OldEventsCleaner(LocalEventStore store, long cutoff) {
        this.store = store;
        this.cutoff = cutoff;
    }

    /** The number of events removed. */
    @Override
    public Object apply(SQLiteDatabase database) {
        return database.delete("events", "timestamp < ?", new String[]{String.valueOf(cutoff)});
    }
}
