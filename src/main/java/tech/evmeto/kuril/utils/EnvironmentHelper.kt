/*
 * Global holder of the active EnvironmentBase, exposing its values through read-through getters
 * and initialising Tencent IM and SensorsData from it. Because each getter reads `environment` on
 * every access, reassigning it changes all later reads. init reads TIM_APP_ID and SA_SERVER_URL
 * only once, so the environment must be set before init is called.
 */
package tech.evmeto.kuril.utils

import android.content.Context
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import org.json.JSONObject
import tech.evmeto.kuril.MainViewModel

object EnvironmentHelper {

    /**
     * The default instance has the same values as EnvironmentRelease, which overrides nothing.
     */
    var environment: EnvironmentBase = EnvironmentBase()
    var viewModel = MainViewModel()

    // 静态变量
    const val RELEASE = "release"
    const val TEST = "test"
    const val ENVIRONMENT_SP = "Environment"
    // 微信支付的APPMCHID
    const val WECHAT_PARTNERID = "WECHAT_PARTNER_ID_PLACEHOLDER"
    // 微信超玩小程序
    const val WECHAT_MINI_PROGRAM_NAME_CHAOWAN = "WECHAT_MINI_PROGRAM_ID_PLACEHOLDER"

    private val TIM_APP_ID get() = environment.TIM_APP_ID
    val BASE_URL get() = environment.BASE_URL
    val BASE_URL_GO: String get() = environment.BASE_URL_GO
    val WECHAT_APP_ID get() = environment.WECHAT_APP_ID
    val APP_H5_URL get() = environment.APP_H5_URL

    val SA_SERVER_URL get() = environment.SA_SERVER_URL

    val CONFIG_URL get() = environment.CONFIG_URL
    val MWEB_URL get() = environment.MWEB_URL
    val TRACK_URL get() = environment.TRACK_URL



    fun init(application: Context) {
        // TIM
        val configs = TUIKit.getConfigs()
        // The same app id is given to the SDK config and again to TUIKit.init below.
        configs.sdkConfig = TIMSdkConfig(TIM_APP_ID)

        // 通用 UI 配置
        val generalConfig = GeneralConfig()
        generalConfig.isShowRead = true

        configs.generalConfig = generalConfig

        // TIM Init
        TUIKit.init(application, TIM_APP_ID, configs)

        //sdk初始化
        val configOptions = SAConfigOptions(SA_SERVER_URL).apply {
            //可以自动采集的事件类型
            setAutoTrackEventType(SensorsAnalyticsAutoTrackEventType.APP_START)
        }.enableLog(false)
        // Analytics starts with only app-start auto tracking and logging off; the registered super
        // property is then attached to every later event.
        SensorsDataAPI.startWithConfigOptions(application, configOptions)
        SensorsDataAPI.sharedInstance().registerSuperProperties(JSONObject().apply {
            put("package_id", 1006)
        })
    }
}
