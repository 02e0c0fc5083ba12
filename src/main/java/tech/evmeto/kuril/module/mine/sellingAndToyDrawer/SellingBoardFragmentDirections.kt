/*
 * Builds navigation actions for the selling board screen: each companion function forwards its
 * arguments unchanged, in the same order, to the function of the same name on NaviMainDirections
 * and returns that NavDirections. It keeps no state, and calls may come in any order.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import androidx.navigation.NavDirections
import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor blocks instances, so callers reach these functions only through the
 * companion object.
 */
class SellingBoardFragmentDirections private constructor() {
    companion object {
        fun toInformationFragment(tagIds: String): NavDirections {
            return NaviMainDirections.toInformationFragment(tagIds)
        }

        fun toAuctionDetailFragment(auctionId: String): NavDirections {
            return NaviMainDirections.toAuctionDetailFragment(auctionId)
        }

        fun navUserHomepage(uid: String, id: String): NavDirections {
            return NaviMainDirections.navUserHomepage(uid,id)
        }

        fun navChat(chatId: String): NavDirections {
            return NaviMainDirections.navChat(chatId)
        }

        /**
         * Both url and extra are required strings here; no default is supplied for either.
         */
        fun navWeb(url: String, extra: String): NavDirections {
            return NaviMainDirections.navWeb(url,extra)
        }

        fun navTagDetail(id: String, type: String): NavDirections {
            return NaviMainDirections.navTagDetail(id,type)
        }

        fun navProductDetail(pid: String): NavDirections {
            return NaviMainDirections.navProductDetail(pid)
        }

        /**
         * Takes no arguments, so every call yields directions to the same consignment destination.
         */
        fun navConsignment(): NavDirections {
            return NaviMainDirections.navConsignment()
        }

        fun toAllTagFragment(tagId: String): NavDirections {
            return NaviMainDirections.toAllTagFragment(tagId)
        }

        fun navSearch(showHot: Boolean, tabIndex: Int, purpose: String): NavDirections {
            return NaviMainDirections.navSearch(showHot,tabIndex,purpose)
        }

        fun navMineWish(): NavDirections {
            return NaviMainDirections.navMineWish()
        }

        fun navTopicDetail(topicId: String, postId: String, source: String, type: String): NavDirections {
            return NaviMainDirections.navTopicDetail(topicId,postId,source,type)
        }

        /**
         * Callers that omit position pass 3 through to NaviMainDirections.navSpuDetail.
         */
        fun navSpuDetail(spuId: String, position: Int = 3): NavDirections {
            return NaviMainDirections.navSpuDetail(spuId,position)
        }

        /**
         * spuInfo may be null, and a null value is forwarded as is rather than being replaced or
         * rejected here.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections {
            return NaviMainDirections.navPublishProduct(spuInfo,type)
        }

        fun navSearchToy(searchPurpose: String, tagId: String): NavDirections {
            return NaviMainDirections.navSearchToy(searchPurpose,tagId)
        }

        /**
         * Unlike the other identifiers in this object, id is a Long, so a string id must be
         * converted before calling.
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
