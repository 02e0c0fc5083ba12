/*
 * Builds the NavDirections objects that the mine screen hands to a NavController. Three actions
 * carry no arguments and use ActionOnlyNavDirections. Two carry their own arguments through the
 * private data classes below. The rest pass straight to NaviMainDirections, so their action ids
 * and argument keys are set there. Because the constructor and both data classes are private,
 * callers can reach these objects only through the companion functions.
 */
package tech.evmeto.kuril.module.mine

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SimpleSpuInfoModel

class MineFragmentDirections private constructor() {
  /**
   * Directions for the nav_follow action. As a data class, two instances with the same type
   * compare equal.
   */
  private data class NavFollow(
    val type: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.nav_follow

    /**
     * Each call builds a new Bundle that holds the type string under the key "type", and the
     * destination must read it with that same key.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("type", this.type)
        return result
      }
  }

  /**
   * Directions for the toSelling action. The two counts and a tab position are all written into
   * the Bundle as ints.
   */
  private data class ToSelling(
    val sellingCount: Int,
    val toyDrawerCount: Int,
    val position: Int = 0
  ) : NavDirections {
    override fun getActionId(): Int = R.id.toSelling

    /**
     * The keys are snake_case forms of the property names. For example, ToSelling(4, 2) yields
     * selling_count 4, toy_drawer_count 2 and position 0.
     */
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("selling_count", this.sellingCount)
        result.putInt("toy_drawer_count", this.toyDrawerCount)
        result.putInt("position", this.position)
        return result
      }
  }

  companion object {
    fun navSetting(): NavDirections = ActionOnlyNavDirections(R.id.nav_setting)

    fun navFollow(type: String): NavDirections = NavFollow(type)

    fun navMyAuction(): NavDirections = ActionOnlyNavDirections(R.id.nav_my_auction)

    fun loginHistory(): NavDirections = ActionOnlyNavDirections(R.id.loginHistory)

    /**
     * Position defaults to 0, the same as in the ToSelling constructor, so toSelling(4, 2) and
     * toSelling(4, 2, 0) produce equal directions.
     */
    fun toSelling(
      sellingCount: Int,
      toyDrawerCount: Int,
      position: Int = 0
    ): NavDirections = ToSelling(sellingCount, toyDrawerCount, position)

    /**
     * From here on, each function only passes its arguments, in the same order, to the
     * NaviMainDirections function of the same name.
     */
    fun toInformationFragment(tagIds: String): NavDirections =
        NaviMainDirections.toInformationFragment(tagIds)

    fun toAuctionDetailFragment(auctionId: String): NavDirections =
        NaviMainDirections.toAuctionDetailFragment(auctionId)

    fun navUserHomepage(uid: String, id: String): NavDirections =
        NaviMainDirections.navUserHomepage(uid, id)

    fun navChat(chatId: String): NavDirections = NaviMainDirections.navChat(chatId)

    fun navWeb(url: String, extra: String): NavDirections = NaviMainDirections.navWeb(url, extra)

    fun navTagDetail(id: String, type: String): NavDirections =
        NaviMainDirections.navTagDetail(id, type)

    fun navProductDetail(pid: String): NavDirections = NaviMainDirections.navProductDetail(pid)

    fun navConsignment(): NavDirections = NaviMainDirections.navConsignment()

    fun toAllTagFragment(tagId: String): NavDirections = NaviMainDirections.toAllTagFragment(tagId)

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
     * When position is left out, 3 is passed on to NaviMainDirections.navSpuDetail.
     */
    fun navSpuDetail(spuId: String, position: Int = 3): NavDirections =
        NaviMainDirections.navSpuDetail(spuId, position)

    fun navPublishProduct(spuInfo: SimpleSpuInfoModel, type: Int): NavDirections =
        NaviMainDirections.navPublishProduct(spuInfo, type)

    fun navSearchToy(searchPurpose: String, tagId: String): NavDirections =
        NaviMainDirections.navSearchToy(searchPurpose, tagId)

    fun toTagAllCategory(id: Long): NavDirections = NaviMainDirections.toTagAllCategory(id)

    fun toTradeCalendarFragment(tagId: String): NavDirections =
        NaviMainDirections.toTradeCalendarFragment(tagId)

    fun toCategoryMatchMore(id: String): NavDirections = NaviMainDirections.toCategoryMatchMore(id)

    fun toCategoryMatchMoreResult(ids: String): NavDirections =
        NaviMainDirections.toCategoryMatchMoreResult(ids)
  }
}
