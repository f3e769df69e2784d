/* Stand-in for a billing plugin's header reply (billing service, not rebuilt). */
package billing;

public class HeaderPayload {
    public ResultMessage result;
    public String value;
}
