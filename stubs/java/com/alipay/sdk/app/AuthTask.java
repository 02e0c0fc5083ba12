// Stand-in for the Alipay SDK's AuthTask (sign-in/billing account binding; the served SDK would reach Alipay's servers
// and its app). authV2 answers as the SDK does when the user leaves without authorising (resultStatus 6001), unless a
// test has called answerAuthCode(code) first: then that one call answers authorised, with that auth code.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile String nextAuthCode;

    public AuthTask(Activity activity) {
    }

    /** Test hook: the next authV2 call reports the user authorised, with this auth code. */
    public static void answerAuthCode(String authCode) {
        nextAuthCode = authCode;
    }

    /** Blocks like the SDK until the user is done; here that is at once. */
    public synchronized Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String code = nextAuthCode;
        nextAuthCode = null;
        Map<String, String> out = new HashMap<>();
        if (code != null) {
            out.put("resultStatus", "9000");
            out.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"" + code + "\"");
            out.put("memo", "");
        } else {
            out.put("resultStatus", "6001");
            out.put("result", "");
            out.put("memo", "用户取消");
        }
        return out;
    }
}
