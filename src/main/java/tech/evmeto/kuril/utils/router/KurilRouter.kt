/*
 * Turns a route string (an H5 URL, a hash-routed URL, a kuril scheme link or a bare path) into one
 * Uri and opens the screen its path names. That screen may be a Navigation Component destination,
 * a Flutter page in a new FlutterBoost engine, a native activity, a web page or a WeChat mini
 * program. init must run first, because navigate and navFlutter read the lateinit context and
 * navController. navigate stores the parsed Uri in a shared field that navFlutter reads to get the
 * Flutter page name, so navFlutter only works when called from inside navigate.
 */
package tech.evmeto.kuril.utils.router

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.mine.sellingAndToyDrawer.SellerSettingsActivity
import tech.evmeto.kuril.module.trade.pay.FlutterPayContainerActivity
import tech.evmeto.kuril.module.web.WebActivity
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.flutter.FlutterContainerActivity
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.unicorn.UnicornHelper

/**
 * Routes app paths and URLs to native screens, Flutter pages, mini programs or web pages.
 */
object KurilRouter {

    /**
     * Held for the object's lifetime; reading it before init throws
     * UninitializedPropertyAccessException, and it is the activity used to start every
     * non-Navigation screen.
     */
    lateinit var context: AppCompatActivity
    /**
     * Graph controller that handles every NaviMainDirections and R.id destination below.
     */
    lateinit var navController: NavController

    /**
     * Call once the host activity and its NavController exist and before any navigate call; a
     * later call replaces both targets.
     */
    fun init(activity: AppCompatActivity, nav: NavController){
        context = activity
        navController = nav
    }

    /**
     * Set at the start of each navigate call and read by navFlutter; a nested navigate call
     * (webview or publish) overwrites it, after which the outer call does nothing more.
     */
    private lateinit var uri: Uri

    /**
     *
     *
     * @param path 路径
     * @param extraParameter 额外的参数
     * @param fragmentNavigatorExtras 导航附加参数
     */
    fun navigate(path: String, extraParameter: String? = null, fragmentNavigatorExtras: FragmentNavigator.Extras? = null) {
        // Checked before the plain http branch, which would also match hash-routed URLs, since
        // "http" is a prefix of both http and https.
        if (path.startsWith("http") && path.contains("/#/")) {
            val p = Uri.parse(path).toString().substringAfterLast("#")
            uri = Uri.parse(EnvironmentHelper.APP_H5_URL + p)
        } else if (path.startsWith("http")) {
            uri = Uri.parse(path)
        } else if (path.startsWith("kuril")) {
            // Custom-scheme links are parsed as they are and their path is matched below like any
            // other.
            uri = Uri.parse(path)
        } else {
            // Bare paths such as "/pages-tab/me/index" are appended to the H5 base URL, so
            // unmatched ones still end in the web fallback with a full URL.
            uri = Uri.parse(EnvironmentHelper.APP_H5_URL + path)
        }
        when {

            // A substring test rather than equality, and it comes first, so any path holding this
            // marker opens a mini program with the whole path.
            uri.path.contains("/plugin-private://") -> {
                WeChatHelper.openMiniProgram("YOUR_MINI_PROGRAM_ID", uri.path)
                return
            }

            uri.path == "/login" -> {
                // Fetches phone info asynchronously; success starts the one-tap login flow, and
                // failure falls back to the in-app login destination.
                LoginHelper.getPhoneInfo(object : LoginHelper.OnPhoneInfoListener {
                    override fun onSuccess() {
                        LoginHelper.startChuanglanLogin()
                    }

                    override fun onFail() {
                        // One login screen, also when several calls answer 403 at once.
                        if (navController.currentDestination?.id != R.id.loginActivity) navController.navigate(R.id.loginActivity)
                    }
                })
                return
            }

            uri.path == "/webview" -> {
                // Route target comes from the url query parameter and goes through navigate again,
                // so it gets the same URL normalisation; a missing or empty url does nothing.
                val url = uri.getQueryParameter("url") ?: ""
                if (url.isNotEmpty()) navigate(url)
            }

            uri.path == "/miniApp" -> {
                val miniAppId = uri.getQueryParameter("miniAppId") ?: ""
                val miniPath = uri.getQueryParameter("path") ?: ""
                // Both the mini program id and the page path are required; if either is missing,
                // the link is ignored.
                if (miniAppId.isNotEmpty() && miniPath.isNotEmpty()) {
                    WeChatHelper.openMiniProgram(miniAppId, miniPath)
                }
            }

            uri.path == "/login/input" -> {
                navController.navigate(R.id.loginActivity)
            }

            uri.path == "/login-history" -> {
                navController.navigate(R.id.loginHistory)
            }

            uri.path == "/pages-community/post/list" -> {
                val topicId = uri.getQueryParameter("topicId") ?: ""
                // Without a type parameter the topic detail opens as type "huati"; the other ids
                // default to empty strings.
                val type = uri.getQueryParameter("type") ?: "huati"
                val postId = uri.getQueryParameter("postId") ?: ""
                val source = uri.getQueryParameter("source") ?: ""
                navController.navigate(NaviMainDirections.navTopicDetail(topicId, postId, source, type))
            }

            uri.path == "/pages-common/self-home-page/index" -> {
                val userId = uri.getQueryParameter("userId")
                // No userId parameter means no navigation; an empty one still navigates.
                if (userId != null) {
                    navController.navigate(NaviMainDirections.navUserHomepage(userId, uri.getQueryParameter("id") ?: ""))
                }
            }

            uri.path == "/customerService" -> {
                UnicornHelper.openUnicorn(context)
            }

            uri.path == "/pages-messenger/message/list" -> {
                val userId = uri.getQueryParameter("userId")
                if (userId != null) {
                    navController.navigate(NaviMainDirections.navChat(userId))
                }
            }

            uri.path == "/messenger/message/list" -> {
                // Takes the first of toUserId, userId, then mw_cp_toUserId, so
                // "?userId=7&toUserId=9" opens chat with 9; if none is present, nothing opens.
                val userId = uri.getQueryParameter("toUserId") ?: uri.getQueryParameter("userId") ?: uri.getQueryParameter("mw_cp_toUserId") ?: ""
                if (userId.isNotEmpty()) {
                    navController.navigate(NaviMainDirections.navChat(userId))
                }
            }

            uri.path == "/pages-tab/community/index" -> {
                navController.navigate(R.id.navigation_topic_list)
            }

            uri.path == "/pages-tab/home/index" -> {
                navController.navigate(R.id.navigation_trade_home)
            }

            uri.path == "/pages-tab/messenger/index" -> {
                navController.navigate(R.id.navigation_conversation)
            }

            uri.path == "/pages-tab/me/index" -> {
                navController.navigate(R.id.mineFragment)
            }

            uri.path == "/pages-market/tag/index" -> {
                // The id may come as id or the mw_cp_id variant; type defaults to "tag" in both
                // branches.
                val id = uri.getQueryParameter("id") ?: uri.getQueryParameter("mw_cp_id") ?: ""
                if (id.isNotEmpty()) {
                    // When the caller passes FragmentNavigator extras (shared-element
                    // transitions), they go along with the navigation; otherwise a plain navigate
                    // is used.
                    fragmentNavigatorExtras?.let {
                        val type = uri.getQueryParameter("type") ?: "tag"
                        navController.navigate(NaviMainDirections.navTagDetail(id, type), it)
                    } ?: kotlin.run {
                        val type = uri.getQueryParameter("type") ?: "tag"
                        navController.navigate(NaviMainDirections.navTagDetail(id, type))
                    }
                }
            }

            uri.path == "/pages-market/products/match" -> {
                val spuId = uri.getQueryParameter("spuId") ?: ""
                val position = uri.getQueryParameter("position") ?: "3"
                // A missing or non-numeric position becomes 3, e.g. "position=abc" gives
                // navSpuDetail(spuId, 3).
                navController.navigate(NaviMainDirections.navSpuDetail(spuId, position.toIntOrNull() ?: 3))
            }

            uri.path == "/pages-market/category/match-more" -> {
                val id = uri.getQueryParameter("id") ?: ""
                navController.navigate(NaviMainDirections.toCategoryMatchMore(id))
            }

            uri.path == "/pages-market/products/match-more" -> {
                // The result screen takes its data from the caller's extraParameter instead of the
                // query; a null extraParameter means no navigation.
                extraParameter?.let {
                    navController.navigate(NaviMainDirections.toCategoryMatchMoreResult(it))
                }
            }

            uri.path == KurilPath.TAG_ALL_CATEGORY -> {
                // The id must parse as a Long: "id=12" navigates with 12L, while "id=x" or no id
                // does nothing.
                uri.getQueryParameter("id")?.toLongOrNull()?.let {
                    navController.navigate(NaviMainDirections.toTagAllCategory(it))
                }
            }

            uri.path == "/pages-community/information/index" -> {
                uri.getQueryParameter("tags")?.let {
                    if (it.isNotEmpty())
                        navController.navigate(NaviMainDirections.toInformationFragment(it))
                }
            }

            // Must stay above the plain auction-list case, which matches the same path;
            // showMyData=true sends the user to the wish list instead.
            uri.path == "/pages-auction/list/index" && uri.getQueryParameter("showMyData") == "true" -> {
                navController.navigate(NaviMainDirections.navMineWish())
            }

            uri.path =="/pages-auction/list/index" -> {
                navController.navigate(R.id.toAuctionFragment)
            }

            uri.path == KurilPath.TOY_DRAWER-> {
                navController.navigate(R.id.toyDrawerFragment)
            }

            uri.path == "/auction/detail" -> {
                // auctionId only has to be present; the whole Uri, query included, is opened in
                // the web destination.
                uri.getQueryParameter("auctionId")?.let {
                    val url = uri.toString()
                    navController.navigate(NaviMainDirections.navWeb(url, extraParameter ?: ""))
                }
            }

            // 详情页
            uri.path == "/pages-market/products/detail" -> {
                uri.getQueryParameter("productId")?.let {
                    navController.navigate(NaviMainDirections.navProductDetail(pid = it))
                }
            }

            uri.path == "/pages-consignment/flash-sale/index" -> {
                navController.navigate(R.id.toFlashSaleFragment)
            }

            uri.path == KurilPath.ALL_TAG_INDEX -> {
                navController.navigate(NaviMainDirections.toAllTagFragment(uri.getQueryParameter("tagId") ?: ""))
            }

            uri.path == "/pages-community/calendar/index" -> {
                navController.navigate(NaviMainDirections.toTradeCalendarFragment(uri.getQueryParameter("tagId") ?: ""))
            }

            uri.path == "/pages-community/calendar/subscribe" -> {
                navController.navigate(R.id.calendarSubscriptionFragment)
            }

            uri.path == "/pages-market/seller/settings" -> {
                SellerSettingsActivity.actionStart(context)
            }

            uri.path == "/pages-consignment/index" -> {
                navController.navigate(NaviMainDirections.navConsignment())
            }

            uri.path == "/pages-common/search/index"-> {
                // showHot is false when absent, and a missing or non-numeric tabIndex becomes 0.
                val showHot = uri.getBooleanQueryParameter("showHot", false)
                val tabIndex = (uri.getQueryParameter("tabIndex") ?: "0").toIntOrNull() ?: 0
                val purpose = uri.getQueryParameter("purpose") ?: ""
                navController.navigate(
                    NaviMainDirections.navSearch(
                        showHot,
                        tabIndex,
                        purpose
                    )
                )
            }

            uri.path == "/pages-auction/publish/index" -> {
                val spuId = uri.getQueryParameter("spuId") ?: ""
                // Without spuId the user is sent to search with a publish purpose first, by
                // routing again through navigate with the path KurilPath.search builds; with spuId
                // the Flutter publish page opens.
                if (spuId.isEmpty()) {
                    navigate(KurilPath.search(true, purpose = "search_publish_auction"))
                } else {
                    navFlutter(mutableMapOf("spuId" to spuId))
                }
            }

            uri.path == "/pages-market/products/publish/spu-first-c2c" -> {
                // Absent query values are sent to Flutter as empty strings so every key is always
                // present.
                navFlutter(
                    mutableMapOf(
                        "spuId" to (uri.getQueryParameter("spuId") ?: ""),
                        "productId" to (uri.getQueryParameter("productId") ?: ""),
                        "source" to (uri.getQueryParameter("source") ?: "")
                    )
                )
            }

            uri.path == "/pages-common/search/toy/index" -> {
                navController.navigate(
                    NaviMainDirections.navSearchToy(
                        uri.getQueryParameter("searchPurpose") ?: "",
                        uri.getQueryParameter("tagId") ?: ""
                    )
                )
            }

            uri.path == "/pages-market/wishes/index" -> {
                navController.navigate(NaviMainDirections.navMineWish())
            }

            uri.path == KurilPath.REDPACKET -> {
                // No parameters; the Flutter page is picked only by the current path.
                navFlutter()
            }

            uri.path == "/pages-market/wallet/index" -> {
                // Both authorisation flags are always sent as the string "false", whatever the
                // incoming Uri holds.
                navFlutter(
                    hashMapOf(
                        "isAlipayAuthed" to "false",
                        "isWechatAuthed" to "false"
                    )
                )
            }

            uri.path == "/pages-market/orders/list" -> {
                navFlutter(mutableMapOf("listType" to (uri.getQueryParameter("listType") ?: "")))
            }

            uri.path == "/pages-market/orders/detail" -> {
                navFlutter(
                    mutableMapOf(
                        "orderId" to (uri.getQueryParameter("orderId") ?: ""),
                        "listType" to (uri.getQueryParameter("listType") ?: "")
                    )
                )
            }

            uri.path == "/pages-market/pay" -> {
                val id = uri.getQueryParameter("id") ?: ""
                val price = uri.getQueryParameter("price") ?: ""
                val info = uri.getQueryParameter("info") ?: ""
                // Opens a dedicated Flutter payment activity rather than navFlutter, passing id,
                // price and info as strings, empty when absent.
                FlutterPayContainerActivity.actionStart(context, id, price, info)
            }

            uri.path == "/pages-market/orders/apply-refund" -> {
                navFlutter(mutableMapOf("id" to (uri.getQueryParameter("id") ?: "")))
            }

            uri.path == "/pages-market/orders/edit-price" -> {
                // Without an id parameter the edit-price page is not opened.
                uri.getQueryParameter("id")?.let {
                    navFlutter(mutableMapOf("id" to it))
                }
            }

            uri.path == "/pages-market/orders/express" -> {
                uri.getQueryParameter("orderId")?.let {
                    // The web page URL is built by KurilPath from the order id; no orderId means
                    // nothing opens.
                    WebActivity.actionStart(context, KurilPath.orderDelivery(it))
                }
            }

            uri.path == "/pages-market/orders/express-traces" -> {
                WebActivity.actionStart(
                    context,
                    KurilPath.expressDetail(
                        uri.getQueryParameter("orderId") ?: "",
                        uri.getQueryParameter("buyerPhone") ?: "",
                        uri.getQueryParameter("expressNumber") ?: "",
                        uri.getQueryParameter("expressCompany") ?: "",
                    )
                )
            }

            uri.path == "/flutter/messenger/message/list" -> {
                val userId = uri.getQueryParameter("toUserId")
                // A null or empty toUserId both open the Flutter chat with an empty user id.
                if (userId.isNullOrEmpty()) {
                    FlutterContainerActivity.actionStartChat(context, "")
                } else {
                    FlutterContainerActivity.actionStartChat(context, userId)
                }
            }

            uri.path == "/pages-me/settings/seller" -> {
                navFlutter()
            }

            uri.path == "/pages-common/webview/index" -> {
                navController.navigate(NaviMainDirections.navWeb(uri.getQueryParameter("url"), ""))
            }

            uri.path == "/modules/pages/address/list" -> {
                // editable and isDefault default to the string "false", matching how Flutter
                // receives every parameter here as text.
                navFlutter(mutableMapOf("editable" to (uri.getQueryParameter("editable") ?: "false")))
            }

            uri.path == "/modules/pages/address/add-edit" -> {
                navFlutter(
                    mutableMapOf(
                        "isDefault" to (uri.getQueryParameter("isDefault") ?: "false"),
                        "id" to (uri.getQueryParameter("id") ?: "")
                    )
                )
            }

            uri.path == "/modules/pages-echobox/deliver/index" -> {
                navFlutter()
            }

            uri.path == "/pages-market/orders/make" -> {
                val sellerId = uri.getQueryParameter("sellerId") ?: ""
                // Order data is passed through from the caller's extraParameter, not the query
                // string.
                val data = extraParameter ?: ""
                navFlutter(mutableMapOf("sellerId" to sellerId, "data" to data))
            }

            uri.path == "/pages-market/echo/qnas" -> {
                WebActivity.actionStart(
                    context,
                    "${KurilPath.URL_HEADER}/pages-market/echo/qnas?categoryName=%E4%BA%8C%E6%89%8B%E4%BA%A4%E6%98%93"
                )
            }

            // 兜底
            else -> {
                // Unmatched routes open in the web destination, after any occurrence of the old
                // download host prefix is swapped for KurilPath.URL_HEADER, and extraParameter is
                // passed on.
                val replaceOldDomain = uri.toString().replace("https://app-download.example", KurilPath.URL_HEADER)
                navController.navigate(NaviMainDirections.navWeb(replaceOldDomain, extraParameter ?: ""))
            }
        }
    }

    /**
     * Reads the shared uri set by navigate, so it must only be called during a navigate call.
     */
    private fun navFlutter(params: MutableMap<String, Any> = mutableMapOf()) {
        // Drops the leading slash to get the FlutterBoost page name, e.g.
        // "/pages-market/wallet/index" becomes "pages-market/wallet/index"; a null path opens
        // nothing.
        uri.path?.substring(1)?.let { page ->
            val intent = BoostFlutterActivity
                .withNewEngine()
                .url(page) // 路由
                .params(params) // 参数传递，取出参数时使用 getContainerParams
                .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                .build(context)
            // Each call builds a fresh engine and an opaque container, started from the activity
            // given to init.
            context.startActivity(intent)
        }
    }

}
