/* Stand-in for a billing plugin's reply channel (billing service, not rebuilt). */
package billing;

public interface ReplySink {
    void send(Object message);
}
