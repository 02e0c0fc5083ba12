/*
 * Dispatches an incoming URI by its path: the groupon detail path becomes a mobile-web URL opened
 * in the web destination through KurilRouter's nav controller, and every other path goes to
 * KurilRouter.navigate as the full URI string.
 */
package tech.evmeto.kuril.utils.router

import android.net.Uri
import com.orhanobut.logger.Logger
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.extension.addQueryParameter

object JMRouter {
    fun navigate(uri: Uri, mutableMap: Map<String, String>) {
        Logger.d("$uri")

        when (uri.path) {
            "/pages-groupon/detail/index" -> {
                // Absent keys become empty strings; only grouponId is required, and without it the
                // call navigates nowhere.
                val grouponId = mutableMap["grouponId"].orEmpty()
                val inviteUserId = mutableMap["inviteUserId"].orEmpty()
                val pay = mutableMap["pay"].orEmpty()
                if (grouponId.isNotEmpty()) {
                    // pkg is fixed at 1006, the same value auctionDetailShare in KurilPath
                    // appends.
                    val url = "${EnvironmentHelper.MWEB_URL}/groupon/detail".addQueryParameter(
                        "pkg",
                        1006.toString()
                    ).addQueryParameter("grouponId", grouponId)
                        .addQueryParameter("inviteUserId", inviteUserId)
                        .addQueryParameter("pay", pay)

                    KurilRouter.navController.navigate(
                        NaviMainDirections.navWeb(
                            url,
                            ""
                        )
                    )
                }
            }
            else -> {
                KurilRouter.navigate(uri.toString())
            }
        }
    }
}
