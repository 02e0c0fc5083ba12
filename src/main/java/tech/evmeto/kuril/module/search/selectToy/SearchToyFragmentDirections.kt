/*
 * Gathers navigation actions for the toy search screen in one place. Every action is defined on
 * NaviMainDirections, and each method passes its arguments through unchanged. Each method returns
 * the NavDirections that the matching call produces. A NavDirections value bundles a destination
 * action with its arguments, so it can be passed straight to NavController.navigate.
 */
package tech.evmeto.kuril.module.search.selectToy

import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * Because the constructor is private, the class is only used through its companion functions.
 */
class SearchToyFragmentDirections private constructor() {
    companion object {
        fun toInformationFragment(tagIds: String): NavDirections {
            return NaviMainDirections.toInformationFragment(tagIds)
        }

        fun toAuctionDetailFragment(auctionId: String): NavDirections {
            return NaviMainDirections.toAuctionDetailFragment(auctionId)
        }

        fun navUserHomepage(uid: String, id: String): NavDirections {
            return NaviMainDirections.navUserHomepage(uid, id)
        }

        fun navChat(chatId: String): NavDirections {
            return NaviMainDirections.navChat(chatId)
        }

        fun navWeb(url: String, extra: String): NavDirections {
            return NaviMainDirections.navWeb(url, extra)
        }

        fun navTagDetail(id: String, type: String): NavDirections {
            return NaviMainDirections.navTagDetail(id, type)
        }

        fun navProductDetail(pid: String): NavDirections {
            return NaviMainDirections.navProductDetail(pid)
        }

        fun navConsignment(): NavDirections {
            return NaviMainDirections.navConsignment()
        }

        fun toAllTagFragment(tagId: String): NavDirections {
            return NaviMainDirections.toAllTagFragment(tagId)
        }

        fun navSearch(showHot: Boolean, tabIndex: Int, purpose: String): NavDirections {
            return NaviMainDirections.navSearch(showHot, tabIndex, purpose)
        }

        fun navMineWish(): NavDirections {
            return NaviMainDirections.navMineWish()
        }

        fun navTopicDetail(
            topicId: String,
            postId: String,
            source: String,
            type: String
        ): NavDirections {
            return NaviMainDirections.navTopicDetail(topicId, postId, source, type)
        }

        /**
         * Callers that leave out position get 3.
         */
        fun navSpuDetail(spuId: String, position: Int = 3): NavDirections {
            return NaviMainDirections.navSpuDetail(spuId, position)
        }

        /**
         * spuInfo may be null and is forwarded as is. type is forwarded unchanged as an Int.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections {
            return NaviMainDirections.navPublishProduct(spuInfo, type)
        }

        /**
         * searchPurpose comes before tagId, which is the same order SearchToyFragmentArgs uses.
         */
        fun navSearchToy(searchPurpose: String, tagId: String): NavDirections {
            return NaviMainDirections.navSearchToy(searchPurpose, tagId)
        }

        /**
         * Unlike the other ids in this class, this id is a Long, not a String.
         */
        fun toTagAllCategory(id: Long): NavDirections {
            return NaviMainDirections.toTagAllCategory(id)
        }

        fun toTradeCalendarFragment(tagId: String): NavDirections {
            return NaviMainDirections.toTradeCalendarFragment(tagId)
        }

        fun toCategoryMatchMore(id: String): NavDirections {
            return NaviMainDirections.toCategoryMatchMore(id)
        }

        fun toCategoryMatchMoreResult(ids: String): NavDirections {
            return NaviMainDirections.toCategoryMatchMoreResult(ids)
        }
    }
}
