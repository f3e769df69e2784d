/* Stand-in for a billing plugin's purchases reply (billing service, not rebuilt). */
package billing;

import java.util.List;

public class PurchasesMessage {
    public ResultMessage result;
    public List purchases;
}
