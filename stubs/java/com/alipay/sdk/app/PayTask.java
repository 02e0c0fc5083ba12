// Stand-in for the Alipay SDK's PayTask (billing; the served SDK would reach Alipay's servers and wait on its cashier,
// which can't run here). payV2 answers as the SDK does when the user leaves the cashier without paying
// (resultStatus 6001), unless a test has called answerPaid() first: then that one call answers paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payV2 call reports the payment made, as the user paying in the cashier would. */
    public static void answerPaid() {
        nextPaid = true;
    }

    /** Blocks like the SDK until the cashier is left; here that is at once. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid = nextPaid;
        nextPaid = false;
        Map<String, String> out = new HashMap<>();
        if (paid) {
            out.put("resultStatus", "9000");
            out.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"order\":\""
                    + orderInfo.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}");
            out.put("memo", "");
        } else {
            out.put("resultStatus", "6001");
            out.put("result", "");
            out.put("memo", "用户中途取消");
        }
        return out;
    }
}
