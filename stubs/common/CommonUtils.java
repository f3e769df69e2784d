/* Stand-in for libraries' helpers under another name: log tags and billing result conversion. */
package common;

import android.util.Log;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;

import billing.PurchaseRecordMessage;
import billing.ResultMessage;
import billingapi.BillingOutcome;

public class CommonUtils {
    public static String logTag(String tag) {
        return "TRuntime." + tag;
    }

    public static void logDebug(String tag, String format, Object argument) {
        Log.d(logTag(tag), String.format(format, argument));
    }

    public static ResultMessage toResultMessage(BillingOutcome outcome) {
        ResultMessage message = new ResultMessage();
        message.responseCode = outcome.responseCode;
        message.debugMessage = outcome.debugMessage;
        return message;
    }

    public static List<PurchaseRecordMessage> toPurchaseMessages(List<PurchaseHistoryRecord> records) {
        if (records == null) {
            return null;
        }
        List<PurchaseRecordMessage> messages = new ArrayList<>();
        for (PurchaseHistoryRecord record : records) {
            PurchaseRecordMessage message = new PurchaseRecordMessage();
            message.originalJson = record.originalJson;
            message.signature = record.signature;
            messages.add(message);
        }
        return messages;
    }
}
