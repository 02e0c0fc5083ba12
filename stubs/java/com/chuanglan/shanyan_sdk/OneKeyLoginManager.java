// Stand-in for Chuanglan Shanyan's OneKeyLoginManager (library not served): carrier one-tap sign-in needs a SIM
// and the carrier's network, which a run here has not. So getPhoneInfo reports code 1023 (no phone info) and
// openLoginAuth reports 1023, and the app takes its own fallback. After setTestToken(token), getPhoneInfo reports
// 1022 and openLoginAuth reports 1000 to both listeners, the sign-in result being {"token":"<token>"}.
// Listeners are called on the main thread.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final int CODE_NO_PHONE_INFO = 1023;
    private static final String NO_PHONE_INFO = "{\"message\":\"no SIM card or carrier network available\"}";

    private volatile String testToken;
    private volatile ShanYanUIConfig authThemeConfig;
    private volatile boolean authPageOpen;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** A test's token: while set, phone info and sign-in succeed with it. Null restores the default. */
    public void setTestToken(String token) {
        testToken = token;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final boolean ok = testToken != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) listener.getPhoneInfoStatus(1022, "{\"message\":\"phone info ready\"}");
            else listener.getPhoneInfoStatus(CODE_NO_PHONE_INFO, NO_PHONE_INFO);
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    /** The config last given to setAuthThemeConfig, or null. */
    public ShanYanUIConfig getAuthThemeConfig() {
        return authThemeConfig;
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        final String token = testToken;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null) {
                openListener.getOpenLoginAuthStatus(CODE_NO_PHONE_INFO, NO_PHONE_INFO);
                return;
            }
            authPageOpen = true;
            openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"auth page opened\"}");
            String result;
            try {
                result = new JSONObject().put("token", token).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            loginListener.getOneKeyLoginStatus(1000, result);
        });
    }

    public void finishAuthActivity() {
        authPageOpen = false;
    }

    /** Whether a sign-in page opened by openLoginAuth is still open (no page is drawn here). */
    public boolean isAuthPageOpen() {
        return authPageOpen;
    }
}
