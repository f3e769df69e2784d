/* Stand-in for a billing plugin's key reply (billing service, not rebuilt). */
package billing;

public class KeyPayload {
    public ResultMessage result;
    public String value;
}
