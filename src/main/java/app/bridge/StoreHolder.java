package app.bridge;

import eventstore.LocalEventStore;

/** Hands an event store to the task that clears the dropped-event counts. */
public class StoreHolder {
    public LocalEventStore store;

    public StoreHolder(LocalEventStore store) {
        this.store = store;
    }
}
