// Stand-in for Qiyu Unicorn's Unicorn (library not served): a customer-service stand-in with no chat server.
// It records the last user info and the last chat opened (title, source and the source's group at that moment)
// in static fields; openServiceActivity opens no real chat.
package com.qiyukf.unicorn.api;

import android.content.Context;

public final class Unicorn {
    public static volatile YSFUserInfo lastUserInfo;
    public static volatile String lastOpenedTitle;
    public static volatile ConsultSource lastOpenedSource;
    public static volatile long lastOpenedGroupId;

    private Unicorn() {
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        lastUserInfo = userInfo;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        lastOpenedTitle = title;
        lastOpenedSource = source;
        lastOpenedGroupId = source != null ? source.groupId : 0L;
    }
}
