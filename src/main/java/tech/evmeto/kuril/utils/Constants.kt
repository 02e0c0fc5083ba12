/*
 * Gathers app-wide key strings, URLs and values, and maps a numeric id to a three-character name
 * and back: nameEncode splits the id into digit groups that index the Names tables, and nameDecode
 * looks each character up again to rebuild the digits.
 */
package tech.evmeto.kuril.utils

import android.os.Build

import tech.evmeto.kuril.utils.data.DeliveryCompanyEntity
import tech.evmeto.libs.utils.SizeUtils

object Constants {

    const val USERTOKEN = "userToken"
    const val USER_ID = "userId"
    const val USER_PHONE = "user_phone"

    const val LAST_TAB_POSITION = "last_tab_position"

    const val PAY_CALLBACK_EVENT = "pay_callback_event"
    const val USER_HAD_SCORED = "user_had_scored"

    const val ALL_IN_ONE_HAS_SORT = "all_in_one_has_sort"
    const val ALL_IN_ONE_SORT = "all_in_one_sort"
    const val ALL_IN_ONE_LAST_POSITION = "all_in_one_last_position"


    const val USER_LOGIN_TIME = "user_login_time"

    const val APP_SCORE_SHOW_COUNT = "app_score_show_count"

    const val APP_SCORE_SHOW_TIME = "app_score_show_time"

    const val APP_SCORE_NEED_SHOW = "app_score_need_show"

    private const val USER_AGENT = "Kuril+/0.21.0"
    /**
     * Built once, when the object initializes, from the device's Android release string, which is
     * appended in parentheses after USER_AGENT.
     */
    val USER_AGENT_ANDROID = "$USER_AGENT (Android ${Build.VERSION.RELEASE})"

    const val FEED_PATCH_ID = "feed_patch_id"

    const val EVENT_NOTIFICATION_PATH = "event_notification_path"

    const val PACKAGE_ID = 1006

    const val ALI_AUTH_CODE = "ali_auth_code"
    const val PAY_ALI_CALLBACK_EVENT = "pay_ali_callback_event"

    // 分享链接
    fun shareUrl(path: String): String {
        // The path goes in unchanged as the kurilpath query value.
        return "https://app-download.shop.example?kurilpath=$path"
    }


    // 内容类型
    const val CONTENT_TYPE = "application/json"

    /**
     * Converted from 4dp to pixels once, when Constants is first initialized.
     */
    val IMAGE_RADIUS = SizeUtils.dp2px(4f).toFloat()

    const val LIVE_EVENT_BUS_LOGIN = "live_event_bus_login"// 登录状态改变

    const val TRACK_UUID="track_uuid"
    const val FIRST_INSTALL = "first_install"
    const val TOAST = "toast"
    const val LOGOUT = "logout"
    const val AUTO_LOGIN = "auto_login"
    const val NO_NETWORK = "event_no_network"

    const val CHAT_INFO = "chatInfo"
    const val ICON_URL = "icon_url"

    // 用户选择的城市
    const val USER_CITY = "city"

    // 用户第一次登陆时间
    const val FIRST_LOGIN_TIME = "first_login_time"

    /**
     * Every entry passes null as its first argument, then a display name and a carrier code; the
     * list ends with the catch-all OTHER entry.
     */
    val deliveryCompanyList = listOf(
            DeliveryCompanyEntity(null, "顺丰速运", "SF"),
            DeliveryCompanyEntity(null, "百世快递", "HTKY"),
            DeliveryCompanyEntity(null, "中通快递", "ZTO"),
            DeliveryCompanyEntity(null, "申通快递", "STO"),
            DeliveryCompanyEntity(null, "圆通快递", "YTO"),
            DeliveryCompanyEntity(null, "韵达快递", "YD"),
            DeliveryCompanyEntity(null, "邮政快递包裹", "YZPY"),
            DeliveryCompanyEntity(null, "EMS", "EMS"),
            DeliveryCompanyEntity(null, "天天快递", "HHTT"),
            DeliveryCompanyEntity(null, "京东快递", "JD"),
            DeliveryCompanyEntity(null, "优速快递", "UC"),
            DeliveryCompanyEntity(null, "德邦快递", "DBL"),
            DeliveryCompanyEntity(null, "宅急送", "ZJS"),
            DeliveryCompanyEntity(null, "TNT快递", "TNT"),
            DeliveryCompanyEntity(null, "UPS", "UPS"),
            DeliveryCompanyEntity(null, "DHL", "DHL"),
            DeliveryCompanyEntity(null, "FEDEX联邦（国内件）", "FEDEX"),
            DeliveryCompanyEntity(null, "其他", "OTHER")
    )

    fun nameEncode(id: Long): String {

        // Integer division splits the id, so 12345678 gives a=12, b=12345 and c=678.
        val a = Math.floor((id / 1000000).toDouble())
        val b = Math.floor((id / 1000).toDouble())
        val c = Math.floor((id % 1000).toDouble())

        // Keeping two digits of a and three of b gives i=12, j=345 and k=678; ids from 100000000
        // up wrap the family index, so they do not decode back to the same number.
        val i = (a % 100).toInt()
        val j = (b % 1000).toInt()
        val k = c.toInt()

        return Names.familyNames[i].toString() + Names.givenNames[j].toString() + Names.givenNames[k]
    }

    fun nameDecode(name: String): String {


        // A name that is not exactly three characters long, or that has a character missing from
        // its table, yields an empty string.
        if (name.length != 3) {
            return ""
        }

        val a = Names.familyNames.indexOf(name[0])
        val b = Names.givenNames.indexOf(name[1])
        val c = Names.givenNames.indexOf(name[2])


        if (a < 0 || b < 0 || c < 0) {
            return ""
        }
        // leading 1 keeps zero padding, dropped again by substring(1)
        val i = a * 1000000 + 100000000 + b * 1000 + c
        // For indexes 12, 345 and 678 this gives 112345678 and returns "12345678"; id 5 comes back
        // as "00000005".
        return i.toString().substring(1)
    }

    const val MP_CONSIGNMENT_URL = "https://config-cdn.shop.example/mp-app/consignment.json"

    const val LOTTERY_LIST_CIRCLE_ID = "108074738827424910"

    const val PROCESS_LIFE_CREATE = "ProcessLifeonCreate"
}
