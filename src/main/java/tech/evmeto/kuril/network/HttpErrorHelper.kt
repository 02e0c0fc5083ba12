/*
 * Reacts to failed OkHttp responses: code 403 navigates to the login route, and any other code of
 * 400 or more has its body parsed as BaseResp and its message posted to the "toast" bus.
 */
package tech.evmeto.kuril.network

import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.Response
import tech.evmeto.kuril.utils.router.KurilRouter

object HttpErrorHelper {
    fun handle(response: Response) {
        if (response.code >= 400) {
            if (response.code == 403) {
                KurilRouter.navigate("/login")
            } else {
                try {
                    // peekBody reads a copy, so the call still gets the body.
                    val s = response.peekBody(Long.MAX_VALUE).string()
                    val resp = Gson().fromJson(s, BaseResp::class.java)
                    LiveEventBus.get<String>("toast").postAcrossProcess(resp.message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
