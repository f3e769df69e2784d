/* Stand-in for a billing plugin's purchase record (billing service, not rebuilt). */
package billing;

import java.util.List;

public class PurchaseRecordMessage {
    public Long quantity;
    public Long purchaseTime;
    public String developerPayload;
    public String originalJson;
    public String purchaseToken;
    public String signature;
    public List<String> productIds;
}
