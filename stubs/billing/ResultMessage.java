/* Stand-in for a billing plugin's result message (billing service, not rebuilt). */
package billing;

public class ResultMessage {
    public int responseCode;
    public String debugMessage;
}
