// Stand-in for Tencent TUIKit's IMEventListener (library not served): told of messages the logged-in user receives.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

public abstract class IMEventListener {
    /** Called on the main thread with newly received messages. */
    public void onNewMessages(List<TIMMessage> msgs) {
    }
}
