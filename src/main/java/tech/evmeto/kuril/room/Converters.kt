/*
 * Maps values Room cannot store directly to and from columns: Date becomes an epoch-millisecond
 * Long, and every other supported type becomes JSON text via Gson. Room picks a method by its
 * parameter and return types, so each type has a writing and a reading method, and both must agree
 * on the JSON shape. A fresh Gson is built on every call, so conversions share no state. Writers
 * turn a null value into the text null, which the matching reader turns back into null.
 */
package tech.evmeto.kuril.room

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Date
import okhttp3.Cookie
import tech.evmeto.kuril.network.AccessModel
import tech.evmeto.kuril.network.AlipayUsers
import tech.evmeto.kuril.network.AttachmentModel
import tech.evmeto.kuril.network.CircleTopicPostModel
import tech.evmeto.kuril.network.CommunityFilterModel
import tech.evmeto.kuril.network.EntriesModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.FilterModel
import tech.evmeto.kuril.network.HotTagModel
import tech.evmeto.kuril.network.HotUserModel
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.TradeTagModel
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.network.WechatUsers

class Converters {

    /**
     * Reads a stored millisecond count back as a Date; for example 1000 gives a Date one second
     * after the epoch, and a null column stays null.
     */
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    /**
     * Inverse of fromTimestamp: Date.time is milliseconds since the epoch, so a round trip gives
     * back an equal Date.
     */
    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    /**
     * user info
     */

    @TypeConverter
    fun stringToUserInfo(value: String?): UserInfoModel? = Gson().fromJson(value,
        UserInfoModel::class.java)

    /**
     * Gson writes null as the text null rather than returning null, so this column is never SQL
     * NULL; stringToUserInfo reads that text back as null.
     */
    @TypeConverter
    fun userInfoToString(data: UserInfoModel?): String = Gson().toJson(data)

    /**
     * topic
     */
    @TypeConverter
    fun stringToTopic(value: String?): FeedModel.Topic? = Gson().fromJson(value,
        FeedModel.Topic::class.java)

    @TypeConverter
    fun topicToString(data: FeedModel.Topic?): String = Gson().toJson(data)


    @TypeConverter
    fun stringToCircleTopicPostModel(value: String?): List<CircleTopicPostModel>? {
        // A Class literal cannot carry a List's element type, so this anonymous TypeToken subclass
        // keeps List<CircleTopicPostModel> at runtime; without it Gson would build maps instead of
        // model objects.
        val listType = object : TypeToken<List<CircleTopicPostModel>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun circleTopicPostModelToString(data: List<CircleTopicPostModel>?): String =
        Gson().toJson(data)


    @TypeConverter
    fun stringToAttachmentModel(value: String?): List<AttachmentModel>? {
        val listType = object : TypeToken<List<AttachmentModel>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun attachmentModelToString(data: List<AttachmentModel>?): String = Gson().toJson(data)


    @TypeConverter
    fun stringToImages(value: String?): TradeTagModel.Images? = Gson().fromJson(value, TradeTagModel.Images::class.java)

    @TypeConverter
    fun ImagesToString(data: TradeTagModel.Images?): String = Gson().toJson(data)

    @TypeConverter
    fun stringToPostModel(value: String?): List<FeedModel.Post>? {
        val listType: Type = object : TypeToken<List<FeedModel.Post>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun postModelToString(data: List<FeedModel.Post>?): String = Gson().toJson(data)


    /**
     * With Any as the target, Gson picks the shape from the JSON itself: objects become maps,
     * arrays become lists and numbers become Double, so {"count":3} comes back as a map holding
     * 3.0.
     */
    @TypeConverter
    fun stringToPoll(value: String?): Any? {
        return Gson().fromJson(value, Any::class.java)
    }

    /**
     * Because the parameter is Any?, Gson serialises by the value's runtime class, not by a
     * declared model type.
     */
    @TypeConverter
    fun pollToString(data: Any?): String = Gson().toJson(data)

    @TypeConverter
    fun stringToWechatUser(value: String?): WechatUsers? {
        return Gson().fromJson(value, WechatUsers::class.java)
    }

    @TypeConverter
    fun WechatUserToString(data: WechatUsers?): String = Gson().toJson(data)

    /**
     * Room tells this list pair apart from the single WechatUsers pair above by column type,
     * WechatUsers versus List<WechatUsers>.
     */
    @TypeConverter
    fun stringToWechatUsers(value: String?): List<WechatUsers>? {
        val listType = object : TypeToken<List<WechatUsers>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun WechatUsersToString(data: List<WechatUsers>?): String = Gson().toJson(data)

    @TypeConverter
    fun listStringToString(data: List<String>?): String {
        return Gson().toJson(data)
    }

    /**
     * The TypeToken is List<String> but the return type is MutableList; both are java.util.List at
     * runtime and Gson fills an ArrayList, so callers can modify the list.
     */
    @TypeConverter
    fun stringToListString(value: String?): MutableList<String>? {
        val listType = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun categoryToString(data: SpuModel.Category?): String {
        return Gson().toJson(data)
    }

    @TypeConverter
    fun stringToCategory(value: String?): SpuModel.Category? = Gson().fromJson(value, SpuModel.Category::class.java)

    @TypeConverter
    fun mainTagToString(data: SpuModel.MainTag?): String {
        return Gson().toJson(data)
    }

    @TypeConverter
    fun stringToMainTag(value: String?): SpuModel.MainTag? = Gson().fromJson(value, SpuModel.MainTag::class.java)

    /**
     * Gson reads and writes each Cookie field by field through reflection, not through the okhttp
     * Cookie builder or parser.
     */
    @TypeConverter
    fun stringToCookie(value: String?): MutableList<Cookie>? {
        val listType = object : TypeToken<List<Cookie>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun CookieToString(data: MutableList<Cookie>?): String = Gson().toJson(data)


    @TypeConverter
    fun stringToAlipayUsers(value: String?): MutableList<AlipayUsers>? {
        val listType = object : TypeToken<List<AlipayUsers>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun AlipayUsersToString(data: MutableList<AlipayUsers>?): String = Gson().toJson(data)


    /**
     * The all-in-one tab config (all_in_one_tab) keeps its nested config as JSON columns.
     */
    @TypeConverter
    fun stringToHotTags(value: String?): List<HotTagModel>? =
        Gson().fromJson(value, object : TypeToken<List<HotTagModel>>() {}.type)

    @TypeConverter
    fun hotTagsToString(data: List<HotTagModel>?): String = Gson().toJson(data)

    @TypeConverter
    fun stringToAccesses(value: String?): List<AccessModel>? =
        Gson().fromJson(value, object : TypeToken<List<AccessModel>>() {}.type)

    @TypeConverter
    fun accessesToString(data: List<AccessModel>?): String = Gson().toJson(data)

    @TypeConverter
    fun stringToFilters(value: String?): List<FilterModel>? =
        Gson().fromJson(value, object : TypeToken<List<FilterModel>>() {}.type)

    @TypeConverter
    fun filtersToString(data: List<FilterModel>?): String = Gson().toJson(data)

    @TypeConverter
    fun stringToHotUsers(value: String?): List<HotUserModel>? =
        Gson().fromJson(value, object : TypeToken<List<HotUserModel>>() {}.type)

    @TypeConverter
    fun hotUsersToString(data: List<HotUserModel>?): String = Gson().toJson(data)

    /**
     * Single objects need no TypeToken because CommunityFilterModel is not generic, so its class
     * literal is enough.
     */
    @TypeConverter
    fun stringToCommunityFilter(value: String?): CommunityFilterModel? =
        Gson().fromJson(value, CommunityFilterModel::class.java)

    @TypeConverter
    fun communityFilterToString(data: CommunityFilterModel?): String = Gson().toJson(data)

    @TypeConverter
    fun stringToEntries(value: String?): EntriesModel? = Gson().fromJson(value, EntriesModel::class.java)

    @TypeConverter
    fun entriesToString(data: EntriesModel?): String = Gson().toJson(data)
}
