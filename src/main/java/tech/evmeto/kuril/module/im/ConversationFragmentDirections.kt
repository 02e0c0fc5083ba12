/*
 * Exposes actions from the main navigation graph under this fragment's name, so code here can
 * build NavDirections without referring to NaviMainDirections directly. Each function forwards its
 * arguments unchanged to the matching NaviMainDirections call and adds no logic of its own.
 * Nothing is stored, and the class is used only through its companion.
 */
package tech.evmeto.kuril.module.im

import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor blocks instances; only the companion functions are reachable.
 */
class ConversationFragmentDirections private constructor() {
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

		/**
		 * The arguments are passed through in the same order they are declared.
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
		 * When a caller omits position, 3 is sent; an explicit value overrides it.
		 */
		fun navSpuDetail(spuId: String, position: Int = 3): NavDirections = NaviMainDirections.navSpuDetail(spuId, position)

		/**
		 * A null spuInfo is forwarded as is, with no default substituted.
		 */
		fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections = NaviMainDirections.navPublishProduct(spuInfo, type)

		fun navSearchToy(searchPurpose: String, tagId: String): NavDirections = NaviMainDirections.navSearchToy(searchPurpose, tagId)

		/**
		 * The id is a Long here, whereas most other ids in this class are Strings, following the
		 * forwarded action's signature.
		 */
		fun toTagAllCategory(id: Long): NavDirections = NaviMainDirections.toTagAllCategory(id)

		fun toTradeCalendarFragment(tagId: String): NavDirections = NaviMainDirections.toTradeCalendarFragment(tagId)

		fun toCategoryMatchMore(id: String): NavDirections = NaviMainDirections.toCategoryMatchMore(id)

		fun toCategoryMatchMoreResult(ids: String): NavDirections = NaviMainDirections.toCategoryMatchMoreResult(ids)
	}
}
