/* Stand-in for the event store's unit of work (outside code under another name). */
package eventsync;

public interface CriticalWork {
    Object execute();
}
