/*
 * Lists the navigation targets that the sort screen can reach. Each function passes its arguments
 * unchanged to the matching NaviMainDirections factory and returns that result. The private
 * constructor leaves the companion functions as the only way in.
 */
package tech.evmeto.kuril.module.trade.all

import androidx.navigation.NavDirections

import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

class AllSortFragmentDirections private constructor() {



    companion object {

        fun toInformationFragment(tagIds: String) =
            NaviMainDirections.toInformationFragment(tagIds)

        fun toAuctionDetailFragment(auctionId: String) =
            NaviMainDirections.toAuctionDetailFragment(auctionId)

        fun navUserHomepage(uid: String, id: String)=
            NaviMainDirections.navUserHomepage(uid, id)

        fun navChat(chatId:String) = NaviMainDirections.navChat(chatId)

        fun navWeb(url: String, extra: String) =
            NaviMainDirections.navWeb(url, extra)

        fun navTagDetail(id: String, type: String) =
            NaviMainDirections.navTagDetail(id, type)

        fun navProductDetail(pid: String) =
            NaviMainDirections.navProductDetail(pid)

        fun navConsignment() = NaviMainDirections.navConsignment()

        fun toAllTagFragment(tagId: String) =
            NaviMainDirections.toAllTagFragment(tagId)

        fun navSearch(showHot:Boolean, tabIndex:Int, purpose:String)=
            NaviMainDirections.navSearch(showHot, tabIndex, purpose)

        fun navMineWish() = NaviMainDirections.navMineWish()

        fun navTopicDetail(
            topicId: String,
            postId: String,
            source: String,
            type: String
        ) =
            NaviMainDirections.navTopicDetail(topicId, postId, source, type)

        /**
         * If position is left out it is 3, so navSpuDetail("a") gives the same directions as
         * navSpuDetail("a", 3).
         */
        fun navSpuDetail(spuId:String, position:Int = 3) =
            NaviMainDirections.navSpuDetail(spuId, position)


        /**
         * spuInfo may be null and is passed on as it is, together with type.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int) =
            NaviMainDirections.navPublishProduct(spuInfo, type)

        fun navSearchToy(searchPurpose: String, tagId: String) =
            NaviMainDirections.navSearchToy(searchPurpose, tagId)

        /**
         * This target takes a Long id, while toAllTagFragment takes a String tag id.
         */
        fun toTagAllCategory(id: Long) = NaviMainDirections.toTagAllCategory(id)

        fun toTradeCalendarFragment(tagId: String) =
            NaviMainDirections.toTradeCalendarFragment(tagId)

        fun toCategoryMatchMore(id: String) =
            NaviMainDirections.toCategoryMatchMore(id)


        /**
         * Only this function states NavDirections as its return type. The others take whatever
         * type the forwarded factory returns.
         */
        fun toCategoryMatchMoreResult(ids: String): NavDirections =
            NaviMainDirections.toCategoryMatchMoreResult(ids)
    }
}
