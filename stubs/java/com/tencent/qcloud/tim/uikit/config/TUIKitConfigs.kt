// Stand-in for Tencent TUIKit's TUIKitConfigs (library not served): holds the SDK and general UI configuration.
package com.tencent.qcloud.tim.uikit.config

import com.tencent.imsdk.TIMSdkConfig

class TUIKitConfigs {
    var sdkConfig: TIMSdkConfig? = null
    var generalConfig: GeneralConfig? = null
}
