/*
 * Exposes, for the following-list screen, a set of navigation directions that each delegate
 * straight to NaviMainDirections with the same arguments. Callers on this screen therefore reach
 * the shared main-graph destinations through one local entry point. No state is kept and no call
 * order matters; every function just builds and returns a NavDirections value.
 */
package tech.evmeto.kuril.module.mine

import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor means the class is never instantiated, so its companion object is the
 * only way to use it.
 */
class FollowingListItemFragmentDirections private constructor() {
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
         * When position is omitted, 3 is forwarded; any explicit value passes through unchanged.
         */
        fun navSpuDetail(spuId: String, position: Int = 3): NavDirections = NaviMainDirections.navSpuDetail(spuId, position)
        
        /**
         * spuInfo may be null and is handed over as-is, together with type.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections = NaviMainDirections.navPublishProduct(spuInfo, type)
        
        fun navSearchToy(searchPurpose: String, tagId: String): NavDirections = NaviMainDirections.navSearchToy(searchPurpose, tagId)
        
        /**
         * Unlike the other tag and category routes here, this one takes its id as a Long rather
         * than a String.
         */
        fun toTagAllCategory(id: Long): NavDirections = NaviMainDirections.toTagAllCategory(id)
        
        fun toTradeCalendarFragment(tagId: String): NavDirections = NaviMainDirections.toTradeCalendarFragment(tagId)
        
        fun toCategoryMatchMore(id: String): NavDirections = NaviMainDirections.toCategoryMatchMore(id)
        
        fun toCategoryMatchMoreResult(ids: String): NavDirections = NaviMainDirections.toCategoryMatchMoreResult(ids)
        
    }
}
