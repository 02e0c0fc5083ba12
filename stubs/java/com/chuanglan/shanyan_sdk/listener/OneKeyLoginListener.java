// Stand-in for Chuanglan Shanyan's OneKeyLoginListener (library not served): receives the code and result text of the one-tap sign-in.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
