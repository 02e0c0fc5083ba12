/*
 * Exposes navigation actions for the auction screen. Each companion function forwards its
 * arguments unchanged to the matching NaviMainDirections function and returns the NavDirections it
 * builds. The private constructor leaves these companion calls as the only entry point, for
 * example AuctionFragmentDirections.toAuctionDetailFragment(id), whose result can be handed to a
 * NavController to navigate.
 */
package tech.evmeto.kuril.module.trade.auction

import androidx.navigation.NavDirections

import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

class AuctionFragmentDirections private constructor() {
  companion object {
    public fun toInformationFragment(tagIds: String): NavDirections =
        NaviMainDirections.toInformationFragment(tagIds)

    public fun toAuctionDetailFragment(auctionId: String): NavDirections =
        NaviMainDirections.toAuctionDetailFragment(auctionId)

    public fun navUserHomepage(uid: String, id: String): NavDirections =
        NaviMainDirections.navUserHomepage(uid, id)

    public fun navChat(chatId: String): NavDirections = NaviMainDirections.navChat(chatId)

    public fun navWeb(url: String, extra: String): NavDirections = NaviMainDirections.navWeb(url,
        extra)

    public fun navTagDetail(id: String, type: String): NavDirections =
        NaviMainDirections.navTagDetail(id, type)

    public fun navProductDetail(pid: String): NavDirections =
        NaviMainDirections.navProductDetail(pid)

    public fun navConsignment(): NavDirections = NaviMainDirections.navConsignment()

    public fun toAllTagFragment(tagId: String): NavDirections =
        NaviMainDirections.toAllTagFragment(tagId)

    /**
     * All three arguments are required here, with no default tabIndex. They are passed on in the
     * same order.
     */
    public fun navSearch(
        showHot: Boolean,
        tabIndex: Int,
        purpose: String,
    ): NavDirections = NaviMainDirections.navSearch(showHot, tabIndex, purpose)

    public fun navMineWish(): NavDirections = NaviMainDirections.navMineWish()

    public fun navTopicDetail(
        topicId: String,
        postId: String,
        source: String,
        type: String,
    ): NavDirections = NaviMainDirections.navTopicDetail(topicId, postId, source, type)

    /**
     * When callers omit position, it defaults to 3; the value is passed through as it is.
     */
    public fun navSpuDetail(spuId: String, position: Int = 3): NavDirections =
        NaviMainDirections.navSpuDetail(spuId, position)

    /**
     * spuInfo may be null and is forwarded unchanged, along with type.
     */
    public fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections =
        NaviMainDirections.navPublishProduct(spuInfo, type)

    public fun navSearchToy(searchPurpose: String, tagId: String): NavDirections =
        NaviMainDirections.navSearchToy(searchPurpose, tagId)

    /**
     * Unlike the other tag-related routes here, which take a String, this one takes its id as a
     * Long.
     */
    public fun toTagAllCategory(id: Long): NavDirections =
        NaviMainDirections.toTagAllCategory(id)

    public fun toTradeCalendarFragment(tagId: String): NavDirections =
        NaviMainDirections.toTradeCalendarFragment(tagId)

    public fun toCategoryMatchMore(id: String): NavDirections =
        NaviMainDirections.toCategoryMatchMore(id)

    public fun toCategoryMatchMoreResult(ids: String): NavDirections =
        NaviMainDirections.toCategoryMatchMoreResult(ids)
  }
}
