package app.bridge;

/** Hands an event store to the task that clears the dropped-event counts. */
public class StoreHolder {
    public Object store;

    public StoreHolder(Object store) {
        this.store = store;
    }
}
