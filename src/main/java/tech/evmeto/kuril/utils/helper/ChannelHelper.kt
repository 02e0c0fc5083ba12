/*
 * Resolves the install channel once at startup and hands it to the push and analytics libraries.
 */
package tech.evmeto.kuril.utils.helper

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.meituan.android.walle.WalleChannelReader
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object ChannelHelper {

    /**
     * Reading this before init runs throws, since lateinit has no default.
     */
    lateinit var channel: String

    fun init(context: Context) {

        // Uses "echo" when WalleChannelReader returns null.
        channel = WalleChannelReader.getChannel(context) ?: "echo"

        JPushInterface.setChannel(context, channel)

        //sensor 安装相关参数
        try {
            // Analytics failures are caught and printed, so they never stop startup once the
            // channel is set.
            val  properties = JSONObject()
            properties.put("DownloadChannel", channel)
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
