// Stand-in for Chuanglan Shanyan's OpenLoginAuthListener (library not served): receives the code and result text of opening the sign-in page.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
