/* Stand-in for a billing plugin's purchase history reply (billing service, not rebuilt). */
package billing;

import java.util.List;

public class PurchaseHistoryMessage {
    public ResultMessage result;
    public List purchases;
}
