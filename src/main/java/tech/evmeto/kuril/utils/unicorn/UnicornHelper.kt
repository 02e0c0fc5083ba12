/*
 * Opens customer service. It first pushes the logged-in user's id and a JSON profile to Unicorn,
 * then shows a three-button dialog. Two buttons each set a service group on the shared
 * ConsultSource and open the service activity, and the third dismisses the dialog.
 */
package tech.evmeto.kuril.utils.unicorn

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo

import org.json.JSONArray
import org.json.JSONObject

import tech.evmeto.kuril.utils.helper.LoginHelper

/**
 * UnicornHelper
 * @Description: 客服
 *
 */
object UnicornHelper {
    fun openUnicorn(context: Context) {
        val source = ConsultSource(
            "https://h5.app.example/",
            "千岛安卓客户端",
            "custom information string"
        )
        val sysInfo = YSFUserInfo().apply {
            userId = LoginHelper.uid
            data = userInfoData(LoginHelper.nickName, LoginHelper.phone, LoginHelper.avatar)
        }
        Unicorn.setUserInfo(sysInfo)
        val dialog = MaterialDialog(context)
        dialog.title(text = "点击对应按钮进入客服")
        dialog.negativeButton(text = "萌款") {
            // Both buttons change the groupId of the same source object just before opening, so
            // each open uses the group of the button that was tapped.
            source.groupId = 399037956
            Unicorn.openServiceActivity(context, "在线客服", source)
        }
        dialog.neutralButton(text = "取消") {
            dialog.dismiss()
        }
        dialog.positiveButton(text = "千岛") {
            source.groupId = 398038345
            Unicorn.openServiceActivity(context, "在线客服", source)
        }
        dialog.show()
    }

    /**
     * Serializes the name, phone and avatar as a JSON array of key/value objects in this fixed
     * order, for example [{"key":"real_name","value":"n"}, …].
     */
    private fun userInfoData(name: String, mobile: String, avatar: String): String {
        val array = JSONArray()
        array.put(userInfoDataItem("real_name", name))
        array.put(userInfoDataItem("mobile_phone", mobile))
        array.put(userInfoDataItem("avatar", avatar))
        return array.toString()
    }

    private fun userInfoDataItem(key: String, value: Any?): JSONObject {
        return JSONObject().apply {
            put("key", key)
            put("value", value)
        }
    }
}
