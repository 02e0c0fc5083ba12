/*
 * Lists the navigation actions available from the spuId detail screen. Every function forwards its
 * arguments unchanged to the function of the same name in NaviMainDirections and returns the
 * NavDirections built there, so the destinations and argument keys are defined in that class.
 */
package tech.evmeto.kuril.module.topic.spu

import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor leaves only the companion functions usable, and no instance is ever
 * needed.
 */
class SpuDetailFragmentDirections private constructor() {

    companion object {
        fun toInformationFragment(tagIds: String): NavDirections = NaviMainDirections.toInformationFragment(tagIds)

        fun toAuctionDetailFragment(auctionId: String): NavDirections = NaviMainDirections.toAuctionDetailFragment(auctionId)

        fun navUserHomepage(uid: String, id: String): NavDirections = NaviMainDirections.navUserHomepage(uid, id)

        fun navChat(chatId: String): NavDirections = NaviMainDirections.navChat(chatId)

        fun navWeb(url: String, extra: String): NavDirections = NaviMainDirections.navWeb(url, extra)

        fun navTagDetail(id: String, type: String): NavDirections = NaviMainDirections.navTagDetail(id, type)

        fun navProductDetail(pid: String): NavDirections = NaviMainDirections.navProductDetail(pid)

        fun navConsignment(): NavDirections = NaviMainDirections.navConsignment()

        fun toAllTagFragment(tagId: String): NavDirections = NaviMainDirections.toAllTagFragment(tagId)

        fun navSearch(showHot: Boolean, tabIndex: Int, purpose: String): NavDirections = NaviMainDirections.navSearch(showHot, tabIndex, purpose)

        fun navMineWish(): NavDirections = NaviMainDirections.navMineWish()

        fun navTopicDetail(topicId: String, postId: String, source: String, type: String): NavDirections = NaviMainDirections.navTopicDetail(topicId, postId, source, type)

        /**
         * position defaults to 3, the same value SpuDetailFragmentArgs.fromBundle uses when a
         * bundle has no position, so leaving it out here and leaving it out of a bundle give the
         * same result.
         */
        fun navSpuDetail(spuId: String, position: Int = 3): NavDirections = NaviMainDirections.navSpuDetail(spuId, position)

        /**
         * spuInfo is nullable and is passed through unchanged.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections = NaviMainDirections.navPublishProduct(spuInfo, type)

        fun navSearchToy(searchPurpose: String, tagId: String): NavDirections = NaviMainDirections.navSearchToy(searchPurpose, tagId)

        /**
         * Unlike every other id parameter here, id is a Long.
         */
        fun toTagAllCategory(id: Long): NavDirections = NaviMainDirections.toTagAllCategory(id)

        fun toTradeCalendarFragment(tagId: String): NavDirections = NaviMainDirections.toTradeCalendarFragment(tagId)

        fun toCategoryMatchMore(id: String): NavDirections = NaviMainDirections.toCategoryMatchMore(id)

        fun toCategoryMatchMoreResult(ids: String): NavDirections = NaviMainDirections.toCategoryMatchMoreResult(ids)
    }
}
