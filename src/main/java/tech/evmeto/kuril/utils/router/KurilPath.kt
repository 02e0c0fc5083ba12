/*
 * Holds the route strings the app navigates by: relative page paths, absolute H5 URLs rooted at
 * URL_HEADER, and fixed external links. Builder functions attach query parameters, mostly through
 * the addQueryParameter extension and in some cases by plain string templates. URL_HEADER is a
 * mutable var derived once from APP_H5_URL and WEB_VERSION. The get()-backed properties and the
 * functions that interpolate it read it on every call, so a later reassignment of URL_HEADER
 * reaches them all, while changing WEB_VERSION alone does not.
 */
package tech.evmeto.kuril.utils.router

import com.google.gson.Gson
import tech.evmeto.kuril.network.SimpleSpuInfoModel
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.extension.addQueryParameter

object KurilPath {
    const val ECHO_KURIL_URL: String = "https://web.app.example"
    const val ECHO_PAGE_URL: String = "https://pages.app.example"

    /**
     * Reassigning this after startup does not rebuild URL_HEADER, which is computed once when the
     * object initialises, as APP_H5_URL followed by /0.21.0/#.
     */
    var WEB_VERSION = "0.21.0"
    /**
     * Mutable; every getter and builder that interpolates it reads the current value per call, so
     * assigning a new header redirects all of them at once.
     */
    var URL_HEADER = "${EnvironmentHelper.APP_H5_URL}/$WEB_VERSION/#"

    const val LOGIN: String = "/login"//登录
    const val LOGIN_INPUT: String = "/login/input"//登录
    const val LOGIN_HISTORY: String = "/login-history"//登录
    const val SUPDETAIL: String = "/pages-market/products/match"//搜索具体产品
    const val TAGDETAIL = "/pages-market/tag/index"//标签点进某一个
    /**
     * Plain val rather than const, but allTags interpolates it the same way, giving
     * /pages-market/allTags/index?tagId=<tagId>.
     */
    val ALL_TAG_INDEX: String = "/pages-market/allTags/index"//标签页“更多”
    const val WALLET: String = "/pages-market/wallet/index"//钱包
    const val AUCTIONLIST: String = "/pages-auction/list/index"//拍卖列表
    const val AUCTIONDETAIL: String = "/auction/detail"//拍卖详情
    const val PUBLISH_AUCTION = "/pages-auction/publish/index"//发布捡漏
    const val RouterPageMarketOrderDetail = "/pages-market/orders/detail"
    const val PRODUCTDETAIL = "/pages-market/products/detail"//产品详情
    val TAG_ALL_CATEGORY: String = "/pages-market/tag/category-list"//标签页->更多
    const val CUSTOMERSERVICE: String = "/customerService"
    const val TRADE_CALENDAR_SUBSCRIPTION: String = "/pages-community/calendar/subscribe"//我的预约
    const val TRADE_CALENDAR: String = "/pages-community/calendar/index"//日历活动列表
    const val SHANGOU_TIPS: String = "http://pages.app-test.example/h5/trade-notice.html"
    const val SHANGOU_STEPS: String = "http://pages.app-test.example/h5/chaowan-import-express-intro.html"
    const val MINIAPP = "/miniApp"
    const val WEBVIEW = "/webview"
    const val SELLER_SETTINGS = "/pages-market/seller/settings"
    const val COMMON_WEBVIEW_INDEX = "/pages-common/webview/index"//Flutter自己写的H5页面
    const val WISHLIST = "/pages-market/wishes/index"//心愿单
    const val RouterPageApplyRefund = "/pages-market/orders/apply-refund"//申请退款
    const val RouterPageEditPrice = "/pages-market/orders/edit-price"//改价
    const val CUPBOARD: String = "/pages-consignment/index"//寄卖
    const val FLASHSALEINDEX: String = "/pages-consignment/flash-sale/index"//快闪
    const val RouterPageDeliveryInfomation: String = "/pages-market/orders/express"
    val TOY_DRAWER: String = "/pages-me/users/toy"//抽屉
    const val POST_LIST: String = "/pages-community/post/list"
    const val RouterPagePay: String = "/pages-market/pay"

    const val SPU_MATCH_MORE_RESULT: String = "/pages-market/products/match-more"
    const val SPU_MATCH_MORE: String = "/pages-market/category/match-more"//添加抽屉中更多产品
    const val RouterPageOrderC2CMake: String = "/pages-market/orders/make"
    const val PRODUCTS_PUBLISH_SPU = "/pages-market/products/publish/spu-first-c2c"
    const val STORAGE_BOX_DELIVER = "/modules/pages-echobox/deliver/index"//返仓
    const val RouterPagesBoxDepositBoxSendOut = "/modules/pages-echobox/deliver/index"
    const val RouterPageOrderC2CTips: String = "/pages-market/echo/qnas"//提示页
    const val RouterUserSettingSeller: String = "/pages-me/settings/seller"//卖家设置

    // 返回user的个人中心:userId
    fun userHome(userId: String, id: String = "") =
        "/pages-common/self-home-page/index?userId=$userId".addQueryParameter("id", id)

    //IM聊天界面
    fun chat(id: String) = "/messenger/message/list?userId=$id"


    /**
     * Same base path as TAGDETAIL with id inserted directly and type appended, so tagDetail("7")
     * starts /pages-market/tag/index?id=7 and then carries type with the value tag.
     */
    fun tagDetail(id: String, type: String = "tag") =
        "/pages-market/tag/index?id=${id}".addQueryParameter("type", type)

    //等同于 SUPDETAIL
    fun spuDetail(id: String, position: Int = 3) =
        "/pages-market/products/match?spuId=${id}".addQueryParameter(
            "position", position.toString()
        )

    //等同于 PRODUCTDETAIL
    fun productDetail(productId: String) =
        "/pages-market/products/detail?productId=${productId}"

    fun allTags(tagId: String) =
        "$ALL_TAG_INDEX?tagId=${tagId}"

    fun tradeCalendar(tagId: String) =
        "$TRADE_CALENDAR?tagId=${tagId}"

    /**
     * SEATCH is declared further down; as a const it is inlined, so declaration order does not
     * matter. Booleans and ints are stringified, so the defaults pass showHot as false and
     * tabIndex as 0.
     */
    fun search(showHot: Boolean = false, tabIndex: Int = 0, purpose: String = "") =
        "$SEATCH".addQueryParameter("showHot", showHot.toString())
            .addQueryParameter("tabIndex", tabIndex.toString())
            .addQueryParameter("purpose", purpose)

    /**
     * With the default null spuInfo, Gson serialises it to the text null, which becomes the
     * spuInfo value; a non-null model is passed as its JSON form.
     */
    fun publishProduct(spuInfo: SimpleSpuInfoModel? = null, type: Int = 0) =
        "$PRODUCTS_PUBLISH_SPU".addQueryParameter("spuInfo", Gson().toJson(spuInfo))
            .addQueryParameter("type", type.toString())

    /**
     * 与[KurilPath.publishProduct]不同在于这已经有产品匹配过了，相应起到spu的作用
     */
    fun publishProductFlutter(spuId: String, productId: String = "", source: String = "") =
        "$PRODUCTS_PUBLISH_SPU".addQueryParameter("spuId", spuId)
            .addQueryParameter("productId", productId)
            .addQueryParameter("source", source)

    /**
     * Takes the same parameters as publishProductFlutter but targets the auction publishing page.
     */
    fun publishAuctionFlutter(spuId: String, productId: String = "", source: String = "") =
        "$PUBLISH_AUCTION".addQueryParameter("spuId", spuId)
            .addQueryParameter("productId", productId)
            .addQueryParameter("source", source)

    const val MESSAGE_LIST: String = "/pages-messenger/message/list"
    /**
     * Matches the path chat() builds, whereas MESSAGE_LIST carries an extra pages- prefix.
     */
    const val CHAT: String = "/messenger/message/list"//IM

    //插件相关
    const val PLUGIN_PRIVATE: String = "/plugin-private://"
    const val SEARCH_TOY: String = "/pages-common/search/toy/index"
    /**
     * Defaults to the publishing search purpose; an empty tagId is still handed to
     * addQueryParameter.
     */
    fun searchToySpu(
        tagId: String = "", searchPurpose: String = "search_publish_product"
    ) =
        SEARCH_TOY.addQueryParameter("tagId", tagId)
            .addQueryParameter("searchPurpose", searchPurpose)

    const val SEATCH: String = "/pages-common/search/index"//搜索
    const val SELF_HOME_PAGE = "/pages-common/self-home-page/index"
    /**
     * Same literal that JMRouter matches to open the groupon detail web page.
     */
    const val GROUPON_PATH: String = "/pages-groupon/detail/index"
    /**
     * These getters rebuild the URL from URL_HEADER on each read, so they are absolute H5 URLs,
     * unlike the relative /pages-... constants.
     */
    val FAQ get() = "$URL_HEADER/pages-market/echo/questions"//帮助
    val POSTER get() = "$URL_HEADER/pages-me/users/poster"//邀请好友
    val PRODUCTANDTOY get() = "$URL_HEADER/pages-me/users/product-and-toy"
    val ORDERSBUY get() = "$URL_HEADER/pages-market/orders/list?listType=buy"//我买到的
    val ORDERSSELL get() = "$URL_HEADER/pages-market/orders/list?listType=sell"//我卖出的
    val LOTTERY get() = "$URL_HEADER/modules/pages/lottery/my-event-list"//新人福利
    /**
     * A const, so it stays relative and is not prefixed by URL_HEADER:
     * /pages-auction/list/index?showMyData=true.
     */
    const val MY_AUCTION_LIST = "$AUCTIONLIST?showMyData=true"//我的捡漏
    val PERSONALSETTING get() = "$URL_HEADER/pages-me/settings/index"//个人中心->个人设置
    val NEWLIKE get() = "$URL_HEADER/messenger/notification/new-likes"//新点赞
    val NEWCOMMENTS get() = "$URL_HEADER/messenger/notification/new-comments"//新评论
    val MARKET: String get() = "$URL_HEADER/pages-tab/market/index"
    const val INFORMATION = "/pages-community/information/index"
    // 个人中心 -> 平台服务协议
    const val AGREEMENT_PRIVACY = "https://pages.app.example/h5/user-agreement.html"

    // 个人中心 -> 公司官网
    const val OFFICIALWEBSITE = "https://www.app.example/"

    // 个人中心 -> 寄卖箱 -> 详情
    val STORAGE_BOX_DETAIL_INFO get() = "$URL_HEADER/pages-consignment/instruction/index"

    // 钱包 -> 余额说明
    val BALANCE_HELP get() = "$URL_HEADER/pages-market/wallet/help"

    /**
     * 加入我们
     */
    const val JOIN_US = "https://pages.app.example/h5/join-us.html"

    /**
     * 我的红包
     */
    val REDPACKET = "/pages-market/coupons/mine"
    const val RouterPageAddressList = "/modules/pages/address/list"
    /**
     * Getter over a const; it yields /modules/pages/address/list?editable=true.
     */
    val ADRESSLIST get() = "$RouterPageAddressList?editable=true"//地址列表

    /**
     * 新人抽奖页面
     */
    fun lotteryDetail(topicId: String) = "$URL_HEADER/pages/lottery/event?topicId=$topicId"

    // 下单页
    fun orderMake(sellerId: String) = "$RouterPageOrderC2CMake?sellerId=$sellerId"
    const val RouterPageAddressAddEdit: String = "/modules/pages/address/add-edit"

    /**
     * 物流轨迹页
     */
    fun expressDetail(id: String, phone: String, number: String, company: String) =
        "$URL_HEADER${RouterPageExpressInfo}?buyerPhone=$phone&expressNumber=$number&expressCompany=$company"

    // 超玩首页直购
    fun shanGouCheapBuy(couponId: String = "207984873640592990", ownId: String?, spuId: String?, standardProductId: String?, userId: String?) =
        "$URL_HEADER/pages-consignment/coupon/index?couponId=${couponId}&ownerId=${ownId}&spuId=${spuId}&userId=$userId&standardProductId=${standardProductId}"

    /**
     * Used by expressDetail above. That function and shanGouCheapBuy insert their arguments
     * directly into the string instead of through addQueryParameter, so a null ownId, spuId,
     * standardProductId or userId appears as the text null.
     */
    const val RouterPageExpressInfo = "/pages-market/orders/express-traces"

    // H5分享二维码
    fun shareUrl(path: String) = "https://download.app.example?kurilpath=$path"

    /**
     * Relative orders list path; listType is the only parameter and goes through
     * addQueryParameter.
     */
    fun orderList(listType: String) = "/pages-market/orders/list".addQueryParameter(
        "listType",
        listType
    )

    fun auctionDetail(id: String) = "$AUCTIONDETAIL?auctionId=$id"
    /**
     * Absolute share link on MWEB_URL, whereas auctionDetail returns only the relative path; both
     * put the id in auctionId.
     */
    fun auctionDetailShare(auctionId: String) =
        "${EnvironmentHelper.MWEB_URL}$AUCTIONDETAIL?auctionId=$auctionId&pkg=1006"
    /**
     * orderId and listType both go through addQueryParameter; listType defaults to empty.
     */
    fun orderDetail(oid: String, listType: String = "") =
        "$RouterPageMarketOrderDetail".addQueryParameter("orderId", oid).addQueryParameter("listType", listType)

    // 物流信息
    fun orderDelivery(orderId: String) = "$URL_HEADER$RouterPageDeliveryInfomation?orderId=$orderId"

    // 商品上架详情
    fun tradeShelvesDetail(id: String) = "$URL_HEADER/pages-mall/retail/index?retailId=$id"

    // 所有分类目录
    fun tagAllCategory(id: Long) = "$TAG_ALL_CATEGORY?id=$id"

    // 匹配结果页
    fun categoryMatchMore(id: String) = "$SPU_MATCH_MORE?id=$id"

    // pages-market-pay
    fun pagesMarketPay(id: String = "", price: String = "", info: String = "") =
        "/pages-market/pay".addQueryParameter("id", id).addQueryParameter("price", price).addQueryParameter(
            "info",
            info
        )

    // 申请退款
    fun ordersApplyRefund(id: String = "") = RouterPageApplyRefund.addQueryParameter("id", id)
    /**
     * Mirrors ordersApplyRefund, but on the edit-price path.
     */
    fun ordersEditPrice(id: String = "") = RouterPageEditPrice.addQueryParameter("id", id)

    /**
     * Wraps a full URL as the url parameter of the common webview page path.
     */
    fun commonWebView(url: String = "") =
        COMMON_WEBVIEW_INDEX.addQueryParameter("url", url)
}
