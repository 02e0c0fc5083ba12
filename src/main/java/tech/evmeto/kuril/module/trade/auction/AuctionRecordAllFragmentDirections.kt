/*
 * Exposes the navigation actions reachable from the all-records screen. Each one returns the
 * NavDirections built by the matching NaviMainDirections function, with its arguments passed
 * through unchanged. The private constructor leaves the companion object as the only way to use
 * it, so callers write AuctionRecordAllFragmentDirections.toAuctionDetailFragment(id) and can pass
 * the result to NavController.navigate.
 */
package tech.evmeto.kuril.module.trade.auction

import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

class AuctionRecordAllFragmentDirections private constructor() {
  companion object {
    fun toInformationFragment(tagIds: String): NavDirections =
        NaviMainDirections.toInformationFragment(tagIds)

    fun toAuctionDetailFragment(auctionId: String): NavDirections =
        NaviMainDirections.toAuctionDetailFragment(auctionId)

    fun navUserHomepage(
        uid: String,
        id: String
    ): NavDirections = NaviMainDirections.navUserHomepage(uid, id)

    fun navChat(chatId: String): NavDirections = NaviMainDirections.navChat(chatId)

    fun navWeb(url: String, extra: String): NavDirections =
        NaviMainDirections.navWeb(url, extra)

    fun navTagDetail(id: String, type: String): NavDirections =
        NaviMainDirections.navTagDetail(id, type)

    fun navProductDetail(pid: String): NavDirections =
        NaviMainDirections.navProductDetail(pid)

    fun navConsignment(): NavDirections = NaviMainDirections.navConsignment()

    fun toAllTagFragment(tagId: String): NavDirections = NaviMainDirections.toAllTagFragment(tagId)

    /**
     * All three search options must be given, because none of them has a default here.
     */
    fun navSearch(
        showHot: Boolean,
        tabIndex: Int,
        purpose: String
    ): NavDirections = NaviMainDirections.navSearch(showHot, tabIndex, purpose)

    fun navMineWish(): NavDirections = NaviMainDirections.navMineWish()

    fun navTopicDetail(
        topicId: String,
        postId: String,
        source: String,
        type: String
    ): NavDirections = NaviMainDirections.navTopicDetail(topicId, postId, source, type)

    /**
     * When the caller omits position, 3 is passed on to NaviMainDirections.navSpuDetail.
     */
    fun navSpuDetail(spuId: String, position: Int = 3): NavDirections =
        NaviMainDirections.navSpuDetail(spuId, position)

    /**
     * spuInfo may be null and is forwarded unchanged along with type.
     */
    fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections =
        NaviMainDirections.navPublishProduct(spuInfo, type)

    fun navSearchToy(searchPurpose: String, tagId: String): NavDirections =
        NaviMainDirections.navSearchToy(searchPurpose, tagId)

    /**
     * This is the only action here whose id is a Long rather than a String.
     */
    fun toTagAllCategory(id: Long): NavDirections = NaviMainDirections.toTagAllCategory(id)

    fun toTradeCalendarFragment(tagId: String): NavDirections =
        NaviMainDirections.toTradeCalendarFragment(tagId)
    fun toCategoryMatchMore(id: String): NavDirections =
        NaviMainDirections.toCategoryMatchMore(id)

    fun toCategoryMatchMoreResult(ids: String): NavDirections =
        NaviMainDirections.toCategoryMatchMoreResult(ids)
  }
}
