/* Stand-in for the billing library's purchase history record, which is not served here. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseHistoryRecord {
    public final String originalJson;
    public final String signature;
    public final JSONObject parsedJson;

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        parsedJson = new JSONObject(originalJson == null ? "{}" : originalJson);
    }
}
