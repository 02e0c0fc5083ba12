/*
 * Builds the NavDirections that the auction detail screen hands to the navigation controller. The
 * one action local to this screen, to the full auction record list, is a private data class that
 * packs the auction id into a Bundle. Every other function forwards its arguments unchanged to the
 * matching global action in NaviMainDirections. The private constructor means callers only use the
 * companion functions.
 */
package tech.evmeto.kuril.module.trade.auction

import android.os.Bundle
import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SimpleSpuInfoModel

class AuctionDetailFragmentDirections private constructor() {
    /**
     * As a data class, two directions built with the same auctionId compare equal.
     */
    private data class ToAuctionRecordAllFragment(val auctionId: String) : NavDirections {
        override fun getActionId(): Int = R.id.toAuctionRecordAllFragment

        override fun getArguments(): Bundle {
            return Bundle().apply {
                // The key "auctionId" must match the argument name the destination reads; the
                // qualified this points at the data class rather than the Bundle being filled by
                // apply.
                putString("auctionId", this@ToAuctionRecordAllFragment.auctionId)
            }
        }
    }

    companion object {
        /**
         * Returning the NavDirections interface keeps the private class hidden from callers.
         */
        fun toAuctionRecordAllFragment(auctionId: String): NavDirections =
                ToAuctionRecordAllFragment(auctionId)

        /**
         * Forwarding to the global actions lets this screen reach shared destinations through one
         * class.
         */
        fun toInformationFragment(tagIds: String) = NaviMainDirections.toInformationFragment(tagIds)

        fun toAuctionDetailFragment(auctionId: String) =
                NaviMainDirections.toAuctionDetailFragment(auctionId)

        fun navUserHomepage(uid: String, id: String) = NaviMainDirections.navUserHomepage(uid, id)

        fun navChat(chatId: String) = NaviMainDirections.navChat(chatId)

        fun navWeb(url: String, extra: String) = NaviMainDirections.navWeb(url, extra)

        fun navTagDetail(id: String, type: String) = NaviMainDirections.navTagDetail(id, type)

        fun navProductDetail(pid: String): NavDirections = NaviMainDirections.navProductDetail(pid)

        fun navConsignment(): NavDirections = NaviMainDirections.navConsignment()

        fun toAllTagFragment(tagId: String) = NaviMainDirections.toAllTagFragment(tagId)

        fun navSearch(showHot: Boolean, tabIndex: Int, purpose: String) = NaviMainDirections.navSearch(showHot, tabIndex, purpose)

        fun navMineWish() = NaviMainDirections.navMineWish()

        fun navTopicDetail(topicId: String, postId: String, source: String, type: String) =
                NaviMainDirections.navTopicDetail(topicId, postId, source, type)

        /**
         * Callers that leave out position pass 3 to the global action.
         */
        fun navSpuDetail(spuId: String, position: Int = 3) = NaviMainDirections.navSpuDetail(spuId, position)

        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int) = NaviMainDirections.navPublishProduct(spuInfo, type)

        fun navSearchToy(searchPurpose: String, tagId: String) = NaviMainDirections.navSearchToy(searchPurpose, tagId)

        fun toTagAllCategory(id: Long) = NaviMainDirections.toTagAllCategory(id)

        fun toTradeCalendarFragment(tagId: String) = NaviMainDirections.toTradeCalendarFragment(tagId)

        fun toCategoryMatchMore(id: String) = NaviMainDirections.toCategoryMatchMore(id)

        fun toCategoryMatchMoreResult(ids: String) = NaviMainDirections.toCategoryMatchMoreResult(ids)
    }
}
