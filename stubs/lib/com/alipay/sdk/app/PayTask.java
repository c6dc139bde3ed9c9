// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): only the members this app calls.
// Payment is not available here, so every payment answers "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Pays an order string through Alipay; callers run it off the UI thread. */
public class PayTask {

    /** The result code of a payment that failed (no payment was made). */
    private static final String STATUS_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /**
     * Answers with the map the Alipay SDK returns: "resultStatus", "result" and "memo". No Alipay
     * service can be reached here, so the status is always 4000 and the result empty.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", STATUS_FAILED);
        result.put("result", "");
        result.put("memo", "支付宝不可用");
        return result;
    }
}
