// Stand-in for Chuanglan Shanyan's GetPhoneInfoListener (library not served): receives the code and result text of the phone-info pre-check.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
