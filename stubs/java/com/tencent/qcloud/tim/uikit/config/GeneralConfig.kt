// Stand-in for Tencent TUIKit's GeneralConfig (library not served): general UI options.
package com.tencent.qcloud.tim.uikit.config

class GeneralConfig {
    /** Whether read receipts are shown; this stand-in's message list has no read marks, so it is only kept. */
    var isShowRead: Boolean = false
}
