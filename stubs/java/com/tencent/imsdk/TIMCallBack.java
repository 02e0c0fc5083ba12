// Stand-in for the Tencent IM SDK (old TIM API; its AAR needs a native library that does not load here): result callback of login/logout.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
