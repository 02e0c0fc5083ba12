/*
 * Gives this screen its own entry point to the main graph's global navigation actions. Each
 * companion function passes its arguments to the matching NaviMainDirections factory and returns
 * that result. The class keeps no state, and calls need no set order.
 */
package tech.evmeto.kuril.module.web

import androidx.navigation.NavDirections

import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor blocks instances, so callers use only the companion functions.
 */
class WebFragmentDirections private constructor() {
    companion object {
        fun navChat(chatId: String) = NaviMainDirections.navChat(chatId)
        fun navConsignment() = NaviMainDirections.navConsignment()
        fun navMineWish() = NaviMainDirections.navMineWish()
        fun navProductDetail(pid: String) = NaviMainDirections.navProductDetail(pid)
        /**
         * A null spuInfo is passed through unchanged, so the target must accept a missing value.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int) =
            NaviMainDirections.navPublishProduct(spuInfo, type)
        fun navSearch(showHot: Boolean, tabIndex: Int, purpose: String) =
            NaviMainDirections.navSearch(showHot, tabIndex, purpose)
        fun navSearchToy(searchPurpose: String, tagId: String) =
            NaviMainDirections.navSearchToy(searchPurpose, tagId)
        /**
         * When callers omit position, it is 3; for example, navSpuDetail("42") forwards ("42", 3).
         */
        fun navSpuDetail(spuId: String, position: Int = 3) =
            NaviMainDirections.navSpuDetail(spuId, position)
        fun navTagDetail(id: String, type: String) = NaviMainDirections.navTagDetail(id, type)
        fun navTopicDetail(topicId: String, postId: String, source: String, type: String) =
            NaviMainDirections.navTopicDetail(topicId, postId, source, type
            )
        fun navUserHomepage(uid: String, id: String) = NaviMainDirections.navUserHomepage(uid, id)
        fun navWeb(url: String, extra: String) = NaviMainDirections.navWeb(url, extra)
        fun toAllTagFragment(tagId: String) = NaviMainDirections.toAllTagFragment(tagId)
        fun toAuctionDetailFragment(auctionId: String) =
            NaviMainDirections.toAuctionDetailFragment(auctionId)
        fun toInformationFragment(tagIds: String) =
            NaviMainDirections.toInformationFragment(tagIds)
        fun toTradeCalendarFragment(tagId: String) =
            NaviMainDirections.toTradeCalendarFragment(tagId)
        fun toCategoryMatchMore(id: String) = NaviMainDirections.toCategoryMatchMore(id)
        fun toCategoryMatchMoreResult(ids: String) = NaviMainDirections.toCategoryMatchMoreResult(ids)
        /**
         * This is the only function that takes a Long id rather than String identifiers.
         */
        fun toTagAllCategory(id: Long) = NaviMainDirections.toTagAllCategory(id)
    }
}
