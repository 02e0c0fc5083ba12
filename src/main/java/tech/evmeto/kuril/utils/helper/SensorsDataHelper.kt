/*
 * Reports user actions to the Sensors Data analytics SDK through its shared SensorsDataAPI
 * instance. Most functions copy their arguments into a JSONObject under fixed property keys and
 * send it with a fixed event name through track; each catches JSONException and only prints the
 * stack trace, so a failed property never reaches the caller. Three start/end pairs measure
 * reading time. Each pair starts the SDK's named timer and also keeps its own start reading in a
 * map. The matching end call turns that reading into a "duration" property and closes the timer
 * with trackTimerEnd, so start should run before end for the same key. The object's only mutable
 * state is the two maps of start times, and nothing here ever removes an entry from them.
 */
package tech.evmeto.kuril.utils.helper

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject
import tech.evmeto.libs.SystemClock
import tech.evmeto.libs.utils.ConstUtils
import tech.evmeto.libs.utils.TimeUtils

/**
 * 神策数据埋点
 */
object SensorsDataHelper {

    /**
     * Plain string constants for callers. The two SOURCE values begin with
     * "information_click_calendar", the event name that calendarNewsFromInformationScene sends,
     * followed by an entry point.
     */
    const val CALENDAR_SUBSCRIPTION_END = "end"

    const val CALENDAR_SUBSCRIPTION_BEGIN = "begin"

    const val CALENDAR_NEWS_SOURCE_MORE = "information_click_calendar.calendar_more"

    const val CALENDAR_NEWS_SOURCE_FAB = "information_click_calendar.float_action_button"

    /**
     * 用户登录成功
     * @param login_method String 登录方式
     * @param is_success Boolean 是否已登录
     * @param fail_reason String 登录失败原因
     */
    fun loginSuccess(login_method: String, is_success: Boolean, fail_reason: String? = "") {
        // Only JSONException is caught here and in every other function below, so any other
        // exception from the SDK call propagates to the caller.
        try {
            val properties = JSONObject()
            properties.put("login_method", login_method)
            // The backslash stops Kotlin string templating, so the key is literally
            // "$is_first_time". It is sent as true on every call, whatever the arguments are.
            properties.put("\$is_first_time", true)
            properties.put("is_success", is_success)
            // When the caller omits fail_reason, an empty string is sent. An explicit null goes to
            // org.json put, which removes the mapping, so the event then has no fail_reason key at
            // all.
            properties.put("fail_reason", fail_reason)
            SensorsDataAPI.sharedInstance().track("login_success", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }
    /**
     * 主题页面
     * @param referrer String 来源
     */
    fun topicsViews(referrer: String) {
        try {
            val properties = JSONObject()
            properties.put("referrer", referrer)
            // "topics_views" is a separate event from the "topic_views" sent by topicViews below,
            // which differs by one letter, so pick the name with care.
            SensorsDataAPI.sharedInstance().track("topics_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 主题详情页面
     * @param topic_type String 主题类型
     * @param topic_id String 主题 id
     * @param post_id String 帖子 id
     */
    fun topicViews(topic_type: String, topic_id: String, post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("topic_type", topic_type)
            properties.put("topic_id", topic_id)
            properties.put("post_id", post_id)
            // All three ids are sent as the given strings, with no check for empty values.
            SensorsDataAPI.sharedInstance().track("topic_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 主题更多分享空间事件
     *  @param topic_id String 主题 ID
     */
    fun topicMoreShare(topic_id: String) {
        try {
            val properties = JSONObject()
            properties.put("topic_id", topic_id)
            SensorsDataAPI.sharedInstance().track("topic_more_share", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 主题详情发布帖子事件
     *  @param topic_id String 主题 ID
     *  @param type String 类型
     */
    fun topicDetailPublishPost(topic_id: String, type: String) {
        try {
            val properties = JSONObject()
            properties.put("topic_id", topic_id)
            properties.put("type", type)
            // The generic "type" key is reused by several events in this object, so its meaning
            // depends on the event name.
            SensorsDataAPI.sharedInstance().track("topic_detail_publish_post", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 主题详情发布帖子选择事件
     *  @param topic_id String 主题 ID
     *  @param type String 类型
     *  @param choose_type String 选择类型
     */
    fun topicDetailPublishPostChoose(
        topic_id: String,
        type: String,
        choose_type: String
    ) {
        try {
            val properties = JSONObject()
            properties.put("topic_id", topic_id)
            properties.put("type", type)
            properties.put("choose_type", choose_type)
            // This event carries the same topic_id and type as topic_detail_publish_post plus
            // choose_type, so the two events can be joined on those fields.
            SensorsDataAPI.sharedInstance().track("topic_detail_publish_post_choose", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击帖子图片打开大图浏览页面
     *  @param post_id String 帖子 ID
     */
    fun postImgClick(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            SensorsDataAPI.sharedInstance().track("post_img_click", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击帖子图片打开视频详情页面
     *  @param post_id String 帖子 ID
     */
    fun postVideoClick(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            // Same single post_id payload as postImgClick; only the event name tells an image tap
            // from a video tap.
            SensorsDataAPI.sharedInstance().track("post_video_click", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击帖子标签图片
     * @param post_id String 帖子 ID
     * @param label_id String 标签 ID
     * @param labels_name String 标签名称
     * @param labels_related_type String 关联类型英文名词
     * @param labels_image_url String 标签图片 url
     */
    fun postClickLabelImage(
        post_id: String,
        label_id: String,
        labels_name: String,
        labels_related_type: String,
        labels_image_url: String
    ) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            properties.put("label_id", label_id)
            properties.put("labels_name", labels_name)
            properties.put("labels_related_type", labels_related_type)
            properties.put("labels_image_url", labels_image_url)
            // postClickLabelContent builds exactly these five properties, so only this event name
            // separates a tap on the label image from a tap in the content.
            SensorsDataAPI.sharedInstance().track("post_click_label_image", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 帖子内容标签点击
     *  @param post_id String 帖子 ID
     * @param label_id String 标签 ID
     * @param labels_name String 标签名称
     * @param labels_related_type String 关联类型英文名词
     * @param labels_image_url String 标签图片 url
     */
    fun postClickLabelContent(
        post_id: String,
        label_id: String,
        labels_name: String,
        labels_related_type: String,
        labels_image_url: String
    ) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            properties.put("label_id", label_id)
            properties.put("labels_name", labels_name)
            properties.put("labels_related_type", labels_related_type)
            properties.put("labels_image_url", labels_image_url)
            SensorsDataAPI.sharedInstance().track("post_click_label_content", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击喜欢的事件
     *  @param post_id String 帖子 ID
     */
    fun postClickLike(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            // The post interaction events from here to postExpand all share this shape: one
            // post_id property and a distinct event name.
            SensorsDataAPI.sharedInstance().track("post_click_like", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击不喜欢的事件
     *  @param post_id String 帖子 ID
     */
    fun postClickDislike(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            SensorsDataAPI.sharedInstance().track("post_click_dislike", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击评论的事件
     *  @param post_id String 帖子 ID
     */
    fun postClickComment(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            SensorsDataAPI.sharedInstance().track("post_click_comment", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击发送评论的事件
     *  @param post_id String 帖子 ID
     */
    fun postCommentSend(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            SensorsDataAPI.sharedInstance().track("post_comment_send", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击分享的事件
     *  @param post_id String 帖子 ID
     */
    fun postClickShare(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            SensorsDataAPI.sharedInstance().track("post_click_share", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }
    /**
     * 点击展开的事件
     * @param post_id String 帖子 ID
     */
    fun postExpand(post_id: String) {
        try {
            val properties = JSONObject()
            properties.put("post_id", post_id)
            SensorsDataAPI.sharedInstance().track("post_expand", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 聊天室发送消息
     * @param type String 发送方式
     */
    fun chatroomSendMessage(type: String) {
        try {
            val properties = JSONObject()
            properties.put("type", type)
            // The sending method goes under the generic "type" key, not a chat-specific one.
            SensorsDataAPI.sharedInstance().track("chatroom_send_message", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * push 消息到达
     * @param title String 展示的标题信息
     */
    fun push_arrive(title: String) {
        try {
            val properties = JSONObject()
            properties.put("title", title)
            // The displayed title is the only property, both here and for push_click, so arrivals
            // and clicks can only be matched by title text.
            SensorsDataAPI.sharedInstance().track("push_arrive", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * push click
     * @param title String 展示的标题信息
     */
    fun push_click(title: String) {
        try {
            val properties = JSONObject()
            properties.put("title", title)
            SensorsDataAPI.sharedInstance().track("push_click", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 首页点击一级分类事件
     * @param name String 一级分类名称
     */
    fun market_click_main_tag(name: String) {
        try {
            val properties = JSONObject()
            // The first-level category goes under "name", while the tag events below use tag_id
            // and tag_name.
            properties.put("name", name)
            SensorsDataAPI.sharedInstance().track("market_click_main_tag", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 首页进入所有分类事件
     * @param tag_id String 分类 id
     * @param tag_name String 分类名称
     */
    fun market_click_all_tag(tag_id: String, tag_name: String) {
        try {
            val properties = JSONObject()
            properties.put("tag_id", tag_id)
            properties.put("tag_name", tag_name)
            SensorsDataAPI.sharedInstance().track("market_click_all_tag", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 首页点击热门分类事件
     * @param tag_id String 热门分类 id
     * @param tag_name String 热门分类名称
     */
    fun market_click_hot_tag(tag_id: String, tag_name: String) {
        try {
            val properties = JSONObject()
            // Builds tag_id and tag_name in the same way as market_click_all_tag.
            properties.put("tag_id", tag_id)
            properties.put("tag_name", tag_name)
            SensorsDataAPI.sharedInstance().track("market_click_all_tag", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 首页点击二级分类事件
     * @param tag_id String 二级分类 id
     * @param tag_name String 二级分类名称
     */
    fun market_click_sub_tag(tag_id: String, tag_name: String) {
        try {
            val properties = JSONObject()
            properties.put("tag_id", tag_id)
            properties.put("tag_name", tag_name)
            SensorsDataAPI.sharedInstance().track("market_click_all_tag", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * Holds the millisClock reading taken by feedReadStart(type), keyed by type. Entries stay
     * after feedReadEnd, so a second end without a new start measures from the old reading again.
     */
    private val feedTimeMap = mutableMapOf<String, Long>()
    fun feedReadStart(type: String) {
        // The SDK timer is named only by the event, while the local start is stored per type.
        // Starting two types therefore records two local starts but uses one SDK timer name.
        SensorsDataAPI.sharedInstance().trackTimerStart("feed_read_duration") //计时开始
        feedTimeMap[type] = SystemClock.millisClock().now()
    }
    fun feedReadEnd(type: String) {
        // If no start was recorded for this type, the start falls back to the current reading, so
        // start and end are taken only moments apart.
        val start = feedTimeMap[type] ?: SystemClock.millisClock().now()
        val end = SystemClock.millisClock().now()
        // Both readings are in milliseconds. For example, a start of 10_000 and an end of 25_000
        // give a 15_000 ms gap, which getTimeSpan expresses in ConstUtils.TimeUnit.SEC.
        val span = TimeUtils.getTimeSpan(start, end, ConstUtils.TimeUnit.SEC)
        try {
            val properties = JSONObject()
            properties.put("type", type)
            // The locally computed span is sent as "duration" alongside whatever the SDK's own
            // timer adds when trackTimerEnd closes it.
            properties.put("duration", span)
            SensorsDataAPI.sharedInstance().trackTimerEnd("feed_read_duration", properties) //计时结束
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }
    /**
     * 主题详情阅读时长开始
     */
    private val topicTimeMap = mutableMapOf<String, Long>()
    /**
     * topicTimeMap is keyed by the caller's type. The no-argument feed functions below also use
     * it, under the key "community_feed_read", so a topic type with that exact value would
     * overwrite their start.
     */
    fun topicReadStart(type: String) {
        SensorsDataAPI.sharedInstance().trackTimerStart("topic_read_duration") //计时开始
        topicTimeMap[type] = SystemClock.millisClock().now()
    }

    /**
     * 主题详情阅读时长结束
     */
    fun topicReadEnd(type: String, source: String) {
        // Same fallback as feedReadEnd: if no start is recorded for this type, the span is taken
        // between two readings made moments apart.
        val start = topicTimeMap[type] ?: SystemClock.millisClock().now()
        val end = SystemClock.millisClock().now()
        val span = TimeUtils.getTimeSpan(start, end, ConstUtils.TimeUnit.SEC)
        try {
            val properties = JSONObject()
            properties.put("type", type)
            properties.put("source", source) // 数据来源
            properties.put("duration", span)
            SensorsDataAPI.sharedInstance().trackTimerEnd("topic_read_duration", properties) //计时结束
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 信息流阅读时长开始埋点事件
     */
    fun feedReadStart() {
        // This overload stores its start in topicTimeMap, not feedTimeMap, under the fixed key
        // that feedReadEnd() reads back.
        SensorsDataAPI.sharedInstance().trackTimerStart("community_feed_read") //计时开始
        topicTimeMap["community_feed_read"] = SystemClock.millisClock().now()
    }
    /**
     * 信息流阅读时长结束埋点事件
     */
    fun feedReadEnd() {
        // Reads the start that feedReadStart() stored under the same fixed key. The entry is kept,
        // so repeated ends without a new start keep growing the span.
        val start = topicTimeMap["community_feed_read"] ?: SystemClock.millisClock().now()
        val end = SystemClock.millisClock().now()
        val span = TimeUtils.getTimeSpan(start, end, ConstUtils.TimeUnit.SEC)
        try {
            val properties = JSONObject()
            // Unlike the typed variants, only the duration is attached, with no type or source.
            properties.put("duration", span)
            SensorsDataAPI.sharedInstance().trackTimerEnd("community_feed_read", properties) //计时结束
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 切换市场 tab 事件
     * @param name String tab 名称
     */
    fun marketTabViews(name: String) {
        try {
            val properties = JSONObject()
            // The parameter is named name, but it is sent under the "tab_name" key.
            properties.put("tab_name", name)
            SensorsDataAPI.sharedInstance().track("market_tab_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 切换到社区信息流 tab
     * @param name String tab 名称
     */
    fun communityTabViews(name: String) {
        try {
            val properties = JSONObject()
            properties.put("tab_name", name)
            SensorsDataAPI.sharedInstance().track("community_tab_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 资讯页面点击订阅集
     * @param source String 入口名称
     */
    fun calendarNewsFromInformationScene(source: String) {
        try {
            val properties = JSONObject()
            // The entry name is sent under "scene". Callers can pass the CALENDAR_NEWS_SOURCE
            // constants defined above.
            properties.put("scene", source)
            SensorsDataAPI.sharedInstance().track("information_click_calendar", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 我的订阅-切换 tab
     * @param tabName String 名称
     */
    fun calendarMySubscriptionTab(tabName: String) {
        try {
            val properties = JSONObject()
            properties.put("tab_name", tabName)
            // The event name adds a "_views" suffix that the function name does not show.
            SensorsDataAPI.sharedInstance().track("calendar_my_subscription_tab_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击查看日历详情结果页埋点
     * @param spuId String 结果 id
     * @param spuName String 结果名称
     * @param isCategory Boolean 是否为分类
     */
    fun calendarNewsSpuDetailClick(spuId: String, spuName: String, isCategory: Boolean) {
        try {
            // apply returns the filled object. A JSONException thrown by put inside the block
            // still reaches the catch below.
            val properties = JSONObject().apply {
                put("spu_id", spuId)
                put("spu_name", spuName)
                put("is_category", isCategory)
            }
            // Sent as the generic "results_views" event; is_category is a JSON boolean, not a
            // string.
            SensorsDataAPI.sharedInstance().track("results_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击日历分类详情页埋点
     * @param categoryId String 结果 id
     * @param categoryName String 结果名称
     */
    fun calendarNewsCategoryDetailClick(categoryId: String, categoryName: String) {
        try {
            val properties = JSONObject().apply {
                put("category_id", categoryId)
                put("category_name", categoryName)
            }
            // category_id and category_name are sent as the given strings under the
            // "category_views" event.
            SensorsDataAPI.sharedInstance().track("category_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 访问日历首页
     */
    fun calendarNewsView() {
        try {
            // The event carries no custom properties, since null is passed in place of a
            // JSONObject.
            SensorsDataAPI.sharedInstance().track("calendar_views", null)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 点击 Tab 埋点 新版
     * @param tabName String 场次名称
     */
    fun newsV2TabClick(tabName: String) {
        try {
            val properties = JSONObject().apply {
                // Same tab_name key as the other tab events, but under the "information_tab_views"
                // event.
                put("tab_name", tabName)
            }
            SensorsDataAPI.sharedInstance().track("information_tab_views", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 信息流帖子点击 新版
     * @param postId String 帖子id
     * @param postContent String 帖子说明文字
     * @param tabName String 所在分类场次tab
     * @param type String 展示场景
     * @param categoryId String? 日历品类id，为空时不传
     * @param spuId String? 日历spu_id，为空时不传
     */
    fun newsV2PostClick(postId: String, postContent: String, tabName: String, type: String, categoryId: String? = null, spuId: String? = null) {
        try {
            val properties = JSONObject().apply {
                put("post_id", postId)
                put("post_content", postContent)
                put("tab_name", tabName)
                put("type", type)
                // let adds a key only when the value is non-null, so a null id leaves the key out,
                // while an empty string is still sent. For example, categoryId = null and spuId =
                // "" produce only spu_id with an empty value.
                categoryId?.let { put("category_id", it) }
                spuId?.let { put("spu_id", it) }
            }
            SensorsDataAPI.sharedInstance().track("information_click_post", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }

    /**
     * 主题详情点击帖子 神策埋点
     *
     * @param postId 贴文ID
     * @param postContent 贴文内容
     * @param type 话题类型
     * @param categoryId 品类ID
     * @param spuId SPU ID
     */
    fun topicDetailClickPost(postId: String, postContent: String, type: String, categoryId: String? = null, spuId: String? = null) {
        try {
            val properties = JSONObject().apply {
                put("post_id", postId)
                put("post_content", postContent)
                put("type", type)
                // Passing null to org.json put removes the mapping instead of storing null, so a
                // null id also leaves the key absent here, the same result as the let form in
                // newsV2PostClick.
                put("category_id", categoryId)
                put("spu_id", spuId)
            }
            SensorsDataAPI.sharedInstance().track("topic_detail_click_post", properties)
        } catch (exception: JSONException) {
            exception.printStackTrace()
        }
    }
}
