/*
 * Builds the navigation requests that the information screen can start, each as a NavDirections
 * value. Only the calendar subscription entry is built here, from its action id alone. Every other
 * factory passes its arguments unchanged to the same-named factory on NaviMainDirections and
 * returns that result. None of these methods navigates by itself; each only returns a request for
 * a caller to act on.
 */
package tech.evmeto.kuril.module.trade.information

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor means no instance can be made, so the factories are reached only through
 * the companion object.
 */
class InformationFragmentDirections private constructor() {
    companion object {
        /**
         * ActionOnlyNavDirections holds just the action id and an empty arguments bundle, so this
         * destination receives no arguments.
         */
        fun toCalendarSubscriptionFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCalendarSubscriptionFragment)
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
         * When a caller leaves out position, 3 is passed on to NaviMainDirections.navSpuDetail.
         */
        fun navSpuDetail(spuId: String, position: Int = 3): NavDirections = NaviMainDirections.navSpuDetail(spuId, position)
        /**
         * spuInfo may be null and is passed on as is, so any handling of a missing SPU belongs to
         * NaviMainDirections.navPublishProduct.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections = NaviMainDirections.navPublishProduct(spuInfo, type)
        fun navSearchToy(searchPurpose: String, tagId: String): NavDirections = NaviMainDirections.navSearchToy(searchPurpose, tagId)
        fun toTagAllCategory(id: Long): NavDirections = NaviMainDirections.toTagAllCategory(id)
        fun toTradeCalendarFragment(tagId: String): NavDirections = NaviMainDirections.toTradeCalendarFragment(tagId)
        fun toCategoryMatchMore(id: String): NavDirections = NaviMainDirections.toCategoryMatchMore(id)
        fun toCategoryMatchMoreResult(ids: String): NavDirections = NaviMainDirections.toCategoryMatchMoreResult(ids)
    }
}
