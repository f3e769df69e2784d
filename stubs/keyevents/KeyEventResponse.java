/* Stand-in for the Flutter engine's key-event response (host program, not rebuilt). */
package keyevents;

public interface KeyEventResponse {
    void onHandled(boolean handled);
}
