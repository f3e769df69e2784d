/* Stand-in for the Flutter engine's message reply (host program, not rebuilt). */
package channel;

public interface MessageReply {
    void reply(Object result);
}
