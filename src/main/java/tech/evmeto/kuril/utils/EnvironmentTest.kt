/*
 * Test environment: replaces the API, H5, mobile-web, config and SensorsData URLs with development
 * ones, while keeping the base WeChat app id and tracking URL.
 */
package tech.evmeto.kuril.utils

class EnvironmentTest : EnvironmentBase(
        // 腾讯 IM ================================================
        TIM_APP_ID = 0,
        // 主 API 服务域名 ===========================================
        BASE_URL = "https://dev-api.shop.example",

        BASE_URL_GO = "https://dev-gapi.shop.example",

        APP_H5_URL = "https://dev-app-h5.shop.example",

        // SensorsData 服务器地址 ===================================
        SA_SERVER_URL = "https://et.datasink.sensorsdata.cn/sa?project=default&token=SA_TOKEN_PLACEHOLDER",
        CONFIG_URL = "https://dev-config-cdn.shop.example",
        MWEB_URL = "https://dev-m.shop.example"

)
