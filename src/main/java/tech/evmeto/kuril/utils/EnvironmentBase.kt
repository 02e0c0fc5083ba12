/*
 * Holds one environment's settings as constructor properties with defaults: the Tencent IM app id,
 * the API, H5, mobile-web, config and tracking URLs, the WeChat app id and the SensorsData server
 * URL.
 */
package tech.evmeto.kuril.utils

/**
 * Open so subclasses can override any default by named argument; omitted ones keep these values.
 */
open class EnvironmentBase(
        // 腾讯 IM ================================================
        val TIM_APP_ID: Int = 0,
        // 主 API 服务域名 ===========================================
        val BASE_URL: String = "https://api.shop.example",
        val BASE_URL_GO: String = "https://gapi.shop.example",
        val APP_H5_URL: String = "https://app-h5.shop.example",
        // 微信 AppID ==============================================
        val WECHAT_APP_ID: String = "WECHAT_APP_ID_PLACEHOLDER",
        // SensorsData 服务器地址 ===================================
        val SA_SERVER_URL: String = "https://et.datasink.sensorsdata.cn/sa?project=production&token=SA_TOKEN_PLACEHOLDER",
        val CONFIG_URL: String = "https://config-cdn.shop.example",
        val MWEB_URL:String = "https://m.shop.example",
        // 话题/帖子曝光与点击上报 ======================================
        val TRACK_URL: String = "https://c.tracker.example/tracking"
)
