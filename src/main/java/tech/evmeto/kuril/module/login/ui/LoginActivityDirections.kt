/*
 * Supplies navigation actions for the login activity by forwarding every call to the same-named
 * function on NaviMainDirections with its arguments unchanged and returning the NavDirections it
 * builds. No state is held and calls need no order; the class only groups the shared main-graph
 * actions under this screen's name so callers can pass the result straight to a NavController.
 */
package tech.evmeto.kuril.module.login.ui

import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor leaves the companion as the only entry point, so these functions are
 * called on the class name and no instance is ever created.
 */
class LoginActivityDirections private constructor() {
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

    public fun navSearch(showHot: Boolean, tabIndex: Int, purpose: String): NavDirections =
        NaviMainDirections.navSearch(showHot, tabIndex, purpose)

    public fun navMineWish(): NavDirections = NaviMainDirections.navMineWish()

    public fun navTopicDetail(
      topicId: String,
      postId: String,
      source: String,
      type: String,
    ): NavDirections = NaviMainDirections.navTopicDetail(topicId, postId, source, type)

    /**
     * The default position of 3 applies only when the caller omits it; any value given is passed
     * through unchanged.
     */
    public fun navSpuDetail(spuId: String, position: Int = 3): NavDirections =
        NaviMainDirections.navSpuDetail(spuId, position)

    /**
     * spuInfo may be null and is handed on as is, so this wrapper adds no null check of its own.
     */
    public fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections =
        NaviMainDirections.navPublishProduct(spuInfo, type)

    public fun navSearchToy(searchPurpose: String, tagId: String): NavDirections =
        NaviMainDirections.navSearchToy(searchPurpose, tagId)

    public fun toTagAllCategory(id: Long): NavDirections = NaviMainDirections.toTagAllCategory(id)

    public fun toTradeCalendarFragment(tagId: String): NavDirections =
        NaviMainDirections.toTradeCalendarFragment(tagId)

    public fun toCategoryMatchMore(id: String): NavDirections =
        NaviMainDirections.toCategoryMatchMore(id)

    public fun toCategoryMatchMoreResult(ids: String): NavDirections =
        NaviMainDirections.toCategoryMatchMoreResult(ids)
  }
}
