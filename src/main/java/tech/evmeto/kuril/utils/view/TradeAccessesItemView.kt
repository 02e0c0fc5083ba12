/*
 * Builds one row of entries from an AccessModel: a "pair" row inflates two cards side by side, a
 * "single" row inflates either an image banner or a news item, and any other type leaves the row
 * empty. Each card fills itself asynchronously, through enqueued Retrofit ad requests or through
 * coroutines on the main dispatcher that share one SupervisorJob and one error handler. When the
 * server returns nothing to show, the card hides itself. Both pair slots go through
 * setTabBannerItemView, which picks the left or right set of view ids and wires the click to the
 * router, a mini program, or nothing. Pair cards are made invisible rather than gone, so an empty
 * slot keeps its width and the other card stays in place.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.google.gson.internal.LinkedTreeMap

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.AccessModel
import tech.evmeto.kuril.network.AdsReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.TagIdsModel
import tech.evmeto.kuril.utils.extension.dfDouble
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.SystemClock
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.invisible
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class TradeAccessesItemView : LinearLayout {
    /**
     * Inflates into this layout with attachToRoot true, then starts the loads. Kotlin runs the
     * property initializers at the bottom of the class before this body, so job, errorHandler and
     * uiDispatcher are already set when the loads launch.
     */
    constructor(context: Context, attrs: AttributeSet? = null, model: AccessModel) : super(context, attrs) {
        when (model.type) {
            "pair" -> {
                // The two card views are passed on only to be hidden on empty results; the show
                // methods later find the card children by id on the whole row.
                val mView = LayoutInflater.from(context).inflate(R.layout.view_trade_accesses_item_double, this, true)
                setPairView(model.left, mView.findViewById(R.id.card_left), LEFT)
                setPairView(model.right, mView.findViewById(R.id.card_right), RIGHT)
            }
            "single" -> {
                // Any content type other than "information" is treated as a single image banner.
                if (model.content.`is` != "information") {
                    val mView = LayoutInflater.from(context).inflate(R.layout.view_trade_accesses_item_banner, this, true)
                    val bannerIv = mView.findViewById<ImageView>(R.id.banner)
                    // Only the first tag id is used, so tag id 12 gives "tag_banner@12", and the
                    // response map is read back under that same key.
                    val key = "tag_banner@${model.content.tagIds[0]}"
                    val req = AdsReq(arrayOf(key))

                    // On Android, Retrofit delivers enqueue callbacks on the main thread, so the
                    // views are touched directly inside them. A failure is only logged and the
                    // banner stays as inflated.
                    RetrofitRequest.apiService.postAds(req).enqueue(object : Callback<Any> {
                        override fun onFailure(call: Call<Any>, t: Throwable) {
                            t.printStackTrace()
                        }

                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                            val body = response.body()

                            // A null body, as on an error status, leaves the banner as inflated. A
                            // body that is not a map hides it, and a map with no list under the
                            // key changes nothing.
                            if (body != null) {
                                when (body) {
                                    is LinkedTreeMap<*, *> -> {
                                        val list = body.get(key)

                                        if (list is ArrayList<*>) {
                                            // Gson turns untyped JSON objects into LinkedTreeMap
                                            // and arrays into ArrayList, hence these type checks.
                                            // Only entries whose displayType is "image" count, and
                                            // the first one is shown.
                                            val banners = list.filterIsInstance<LinkedTreeMap<*, *>>().filter {
                                                it["displayType"] == "image"
                                            }

                                            if (banners.isEmpty()) {
                                                mView.gone()
                                            } else {
                                                mView.visible()
                                                val banner = banners[0]
                                                ImageLoader.loadImage(bannerIv, banner["imageUrl"] as String?)
                                                mView.onClick {
                                                    // "inner" links are appended to URL_HEADER for the
                                                    // router. "outer" links open a mini program for the
                                                    // two targets named here and go through the router
                                                    // for any other target. Any other linkType makes the
                                                    // click do nothing.
                                                    when (banner["linkType"]) {
                                                        "inner" -> KurilRouter.navigate(KurilPath.URL_HEADER + banner["url"])
                                                        "outer" -> {
                                                            val url = banner["url"] as String?
                                                            when {
                                                                banner["linkTarget"] == "chaowanzu" -> {
                                                                    WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_1", url ?: "")
                                                                }
                                                                banner["linkTarget"] == "bbm" -> {
                                                                    WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_2", url ?: "")
                                                                }
                                                                else -> {
                                                                    KurilRouter.navigate(KurilPath.URL_HEADER + banner["url"])
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else -> {
                                        mView.gone()
                                    }
                                }
                            }
                        }
                    })
                } else {
                    // The single news item takes its content from the newest post for the row's
                    // tags.
                    val mView = LayoutInflater.from(context).inflate(R.layout.view_trade_accesses_item_information, this, true)
                    setInformation(model.content.tagIds, mView)
                }
            }
            else -> {}
        }


    }

    constructor(context: Context, model: AccessModel) : this(context, null, model)

    private fun setPairView(model: TagIdsModel, mView: View, position: String) {
        // Selects the filler by the slot's is value; an unknown value hides the slot while keeping
        // its space.
        when (model.`is`) {
            "textAd" -> {
                setTextAdView(model.tagIds, mView, position)
            }
            "flashSale" -> {
                setFlashSale(mView, position)
            }
            "auction" -> {
                setAuction(mView, position)
            }
            "calendar" -> {
                setCalendar(model.tagIds, mView, position)
            }
            "information" -> {
                setInformationDouble(model.tagIds, mView, position)
            }
            else -> mView.invisible()
        }
    }

    /**
     * 设置发售日历
     */
    private fun setCalendar(tagIds: List<String>, mView: View, position: String) {
        // Expects at least one tag id, and only the first is queried.
        val tagId = tagIds[0]
        val beginDate = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        // Calendar is lenient by default, so on day 31 the value 32 rolls over to the first of the
        // next month, and endDate is always tomorrow.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1) //设置为第二天
        val endDate = TimeUtils.millis2String(calendar.timeInMillis, "yyyy-MM-dd")
        GlobalScope.launch(uiDispatcher + job + errorHandler) {
            // Asks for events of this tag between today and tomorrow; only the first row is shown.
            val model = RetrofitRequest.apiService.getEventsByTime(beginDate, endDate, tagId, 1)
            val rows = model.rows
            if (rows == null || rows.isEmpty()) {
                mView.invisible()
            } else {
                // Date and time arrive as separate strings and are parsed separately, then
                // rejoined; a time of 19:30:00 shows as "19:30" right after the date part,
                // followed by 发售.
                val date = TimeUtils.string2Date(rows[0]!!.date, "yyyy-MM-dd")
                val time = TimeUtils.string2Date(rows[0]!!.time, "HH:mm:ss")
                val saleDate = "${TimeUtils.date2String(date, "MM月dd日")}${(TimeUtils.date2String(time, "HH:mm"))}发售"
                // No price is passed, and the click opens the calendar path for this tag through
                // the router.
                setTabBannerItemView(position, rows[0]!!.spu?.cover, "发售日历", rows[0]!!.title ?: "", saleDate, "", KurilPath.tradeCalendar(tagId))
            }
        }
    }

    /**
     * 竞拍
     */
    private fun setAuction(mView: View, position: String) {
        GlobalScope.launch(uiDispatcher + job + errorHandler) {
            // Requests open auctions sorted by "finishtime" and uses only the first item returned.
            val model = RetrofitRequestGO.apiService.getAuctions(0, 1, "open", null, null, "finishtime", null, null)

            val data = model.data?.items
            if (data.isNullOrEmpty()) {
                mView.invisible()
            } else {
                val item = data[0]!!
                // finish_time is multiplied by 1000, so it is read as seconds; null counts as 0.
                // The time left is shown as whole days and hours.
                val left = maxOf(0L, (item.finish_time ?: 0L) * 1000 - SystemClock.millisClock().now())
                // Worked example: 90,000,000 ms left is 25 hours, so toDays gives 1 and toHours
                // gives 25, and 25 % 24 is 1, which shows "还剩01天01时".
                val countDown = "还剩" + String.format("%02d天%02d时", TimeUnit.MILLISECONDS.toDays(left), TimeUnit.MILLISECONDS.toHours(left) % 24)
                // A null starting price leaves just "¥ ".
                val price = "¥ ${item.starting_price ?: ""}"
                // The fixed path uses the default "inner" link type, so it is opened through
                // URL_HEADER.
                setTabBannerItemView(position, item.cover, "竞拍专区", item.spu_name
                        ?: "", countDown, price, "/pages-auction/list/index")
            }
        }

    }

    /**
     * 资讯
     */
    private fun setInformation(tagIds: List<String>, mView: View) {
        GlobalScope.launch(uiDispatcher + job + errorHandler) {
            // The tag ids are converted inside the coroutine, so a non-numeric id throws there and
            // reaches errorHandler. Posts are ordered by "createdAt", and only the first row is
            // used.
            val rows = RetrofitRequest.apiService.getPostsByTag(tagIds.map { it.toLong() }.toTypedArray(), 1, 0, "createdAt").rows
            // Null rows leave the item as inflated, while an empty list collapses it with gone.
            rows?.let {
                if (rows.isEmpty()) {
                    mView.gone()
                } else {
                    val item = rows[0]
                    mView.findViewById<TextView>(R.id.trade_information_news_content_tv).text = item.content

                    // updatedAt is read as an ISO timestamp with a literal Z and shown in the form
                    // TimeUtils.getSocialTime returns.
                    val social = TimeUtils.getSocialTime(item.updatedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    mView.findViewById<TextView>(R.id.trade_information_news_date_tv).text = social
                    val url = item.attachments
                    // Without an attachment, the image view keeps whatever the layout gave it.
                    if (!url.isNullOrEmpty()) {
                        ImageLoader.loadImage(mView.findViewById(R.id.trade_information_news_image_iv), url[0].url)
                    }
                    mView.onClick {
                        KurilRouter.navigate("/pages-community/information/index?tags=$tagIds")
                    }
                }
            }
        }
    }

    private fun setInformationDouble(tagIds: List<String>, mView: View, position: String) {
        GlobalScope.launch(uiDispatcher + job + errorHandler) {
            val rows = RetrofitRequest.apiService.getPostsByTag(tagIds.map { it.toLong() }.toTypedArray(), 1, 0, "createdAt").rows
            rows?.let {
                if (rows.isEmpty()) {
                    mView.invisible()
                } else {
                    val item = rows[0]
                    val url = item.attachments
                    // A post without an attachment hides the slot, because the card needs an
                    // image.
                    if (url.isNullOrEmpty()) {
                        mView.invisible()
                    } else {
                        // The time line shows the update day as "MM月dd日", and the null price
                        // clears the price view.
                        setTabBannerItemView(position, url[0].url, "潮玩资讯", item.topic?.title
                                ?: "", TimeUtils.millis2String(TimeUtils.string2Millis(item.updatedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), "MM月dd日"), null, "/pages-community/information/index?tags=${tagIds}")
                    }
                }
            }
        }
    }


    /**
     * 闪购
     */
    private fun setFlashSale(mView: View, position: String) {
        GlobalScope.launch(uiDispatcher + job + errorHandler) {

            // Products are requested with "DESC" ordering, and only the first row fills the card.
            val model = RetrofitRequest.apiService.getTradeStandardProducts(1, 0, null, null, null, null, "DESC", null)

            if (model.rows.isNullOrEmpty()) {
                mView.invisible()
            } else {
                val item = model.rows!![0]
                // Adds a space only when a tag name exists: tag "A" with name "B" gives "A B", and
                // a missing tag gives just "B".
                val title = "${item.spu?.mainTag?.name ?: ""}".let {
                    if (it.isNotEmpty()) {
                        it + " "
                    } else it
                } + (item.spu?.name ?: "")
                val price = "¥ ${item.priceMin?.dfDouble()}"
                // Prefers the first entry of spu.images, then imgs.cover, and finally an empty
                // string.
                val img = if (!item.spu?.images.isNullOrEmpty()) {
                    item.spu?.images?.get(0)
                } else item.spu?.imgs?.cover ?: ""
                // "降10%" is fixed text in the time slot, not computed from the price.
                setTabBannerItemView(position, img, "捡漏专区", title, "降10%", price, "/pages-consignment/flash-sale/index")
            }
        }
    }

    /**
     * 文案广告
     */
    private fun setTextAdView(tagIds: List<String>, mView: View, position: String) {
        // With no tag ids, no request is made and the card stays as inflated.
        if (tagIds.isNotEmpty()) {
            val key = "tag_banner@${tagIds[0]}"
            val req = AdsReq(arrayOf(key))

            RetrofitRequest.apiService.postAds(req).enqueue(object : Callback<Any> {
                // A failed request is ignored, so the card keeps its inflated look.
                override fun onFailure(call: Call<Any>, t: Throwable) {

                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    val body = response.body()

                    if (body != null) {
                        when (body) {
                            is LinkedTreeMap<*, *> -> {
                                val list = body.get(key)

                                if (list is ArrayList<*>) {
                                    val banners = list.filterIsInstance<LinkedTreeMap<*, *>>().filter {
                                        // Text ads are the entries whose displayType is "text";
                                        // the first one fills the card.
                                        it["displayType"] == "text"
                                    }

                                    if (banners.isEmpty()) {
                                        mView.invisible()
                                    } else {
                                        mView.visible()
                                        // The card is filled from the ad fields. A missing url
                                        // becomes "", so no click handler is set, and a missing
                                        // linkType falls back to "inner".
                                        setTabBannerItemView(position, banners[0]["imageUrl"] as String?, banners[0]["title"] as String?, banners[0]["subtitle"] as String?, null, null, banners[0]["url"] as String? ?: "", banners[0]["linkType"] as String? ?: "inner", banners[0]["linkTarget"] as String?)
                                    }
                                }
                            }
                            else -> {
                                mView.invisible()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * tabBanner
     */
    private fun setTabBannerItemView(position: String, imageUrl: String?, title: String?, subtitle: String?, time: String? = null, price: String? = null, url: String = "", linkType: String = "inner", linkTarget: String? = null) {
        // Any position other than LEFT, including RIGHT, fills the right card.
        when (position) {
            LEFT -> showLeftTagBanner(imageUrl, title, subtitle, time, price, url, linkType, linkTarget)
            else -> showRightTagBanner(imageUrl, title, subtitle, time, price, url, linkType, linkTarget)
        }
    }

    private fun showLeftTagBanner(imageUrl: String?, title: String?, subtitle: String?, time: String?, price: String?, url: String, linkType: String, linkTarget: String?) {
        // findViewById searches this whole row. These ids belong to the double layout, so these
        // methods only make sense for pair rows.
        ImageLoader.loadCornerImage(findViewById(R.id.imageView_left), imageUrl, 16f)
        findViewById<TextView>(R.id.title_left).text = title
        findViewById<TextView>(R.id.content_left).text = subtitle
        findViewById<TextView>(R.id.time_left).text = time
        findViewById<TextView>(R.id.price_left).text = price
        // An empty url leaves the card without a click handler, and a linkType other than "inner"
        // or "outer" makes the click do nothing.
        if (url.isNotEmpty()) {
            findViewById<CardView>(R.id.card_left)
                    .onClick {
                        when (linkType) {
                            "inner" -> {
                                KurilRouter.navigate(KurilPath.URL_HEADER + url)
                            }
                            "outer" -> {
                                openOuterLink(linkTarget, url)
                                // A short toast is shown after the outer link is started; the
                                // right card shows no toast.
                                Toast.makeText(findViewById<ImageView>(R.id.imageView_left).context, "跳转中...", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
        }
    }

    private fun showRightTagBanner(imageUrl: String?, title: String?, subtitle: String?, time: String?, price: String?, url: String, linkType: String, linkTarget: String?) {
        ImageLoader.loadCornerImage(findViewById(R.id.imageView_right), imageUrl, 16f)
        findViewById<TextView>(R.id.title_right).text = title
        findViewById<TextView>(R.id.content_right).text = subtitle
        findViewById<TextView>(R.id.time_right).text = time
        findViewById<TextView>(R.id.price_right).text = price
        if (url.isNotEmpty()) {
            findViewById<CardView>(R.id.card_right)
                    .onClick {
                        when (linkType) {
                            "inner" -> {
                                KurilRouter.navigate(KurilPath.URL_HEADER + url)
                            }
                            "outer" -> {
                                openOuterLink(linkTarget, url)
                            }
                        }
                    }
        }
    }

    /** Opens an "outer" link: the mini program its target names, else the web page through the router. */
    private fun openOuterLink(linkTarget: String?, url: String) {
        // Targets are matched as exact strings, and a null or unmatched target falls through to
        // the router.
        when {
            linkTarget == "chaowanzu" -> {
                WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_1", url)
            }
            linkTarget == "bbm" -> {
                WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_2", url)
            }
            linkTarget == "kadai" -> {
                WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_3", url)
            }
            linkTarget == "kapaidao" -> {
                WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_4", url)
            }
            linkTarget == "wanouriji" -> {
                WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_5", url)
            }
            linkTarget == "pintuan" -> {
                WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_6", url)
            }
            linkTarget == "fuzhuang" -> {
                WeChatHelper.openMiniProgram("WX_MINI_PROGRAM_APP_ID_7", url)
            }
            else -> {
                KurilRouter.navigate(KurilPath.URL_HEADER + url)
            }
        }
    }

    /**
     * Every load coroutine runs under this one job. As a SupervisorJob, it keeps a failed child
     * from cancelling its siblings, so one card's failure does not stop the other card.
     */
    private var job = SupervisorJob()
    /**
     * A failed load is logged and leaves its card as it is.
     */
    private val errorHandler = CoroutineExceptionHandler { _, t -> t.printStackTrace() }
    /**
     * Coroutines resume on the main thread, so views can be updated right after each suspend call
     * returns.
     */
    private val uiDispatcher: CoroutineDispatcher = Dispatchers.Main

    companion object {
        /**
         * Position values passed to setPairView and compared in setTabBannerItemView.
         */
        const val LEFT = "left"
        const val RIGHT = "right"
    }
}
