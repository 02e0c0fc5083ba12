// Stand-in for Walle's WalleChannelReader (library not served): a build made here writes no channel into the
// APK signing block, so there is never a channel to read.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
