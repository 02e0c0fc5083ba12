/*
 * Gives the calendar subscription screen a set of navigation directions, each built by forwarding
 * its arguments unchanged to the matching factory on NaviMainDirections. Every method is a
 * one-line pass-through, so argument names, order and defaults here must stay in step with the
 * NaviMainDirections signatures. Callers pass the returned NavDirections to a navigation
 * controller; nothing in this file holds state or runs in any set order.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar.subscription

import androidx.navigation.NavDirections

import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.network.SimpleSpuInfoModel

/**
 * The private constructor leaves the companion object as the only way in, so the class is used
 * purely as a namespace of static-style factories.
 */
class CalendarSubscriptionFragmentDirections private constructor() {

    companion object {

        /**
         * Each factory below returns whatever NaviMainDirections builds for the same destination,
         * so changing a destination's arguments means changing both places.
         */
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

        fun navTopicDetail(topicId: String, postId: String, source: String, type: String): NavDirections {
            return NaviMainDirections.navTopicDetail(topicId, postId, source, type)
        }

        /**
         * A caller that leaves out position sends 3 through to NaviMainDirections.navSpuDetail;
         * callers that pass a value override it.
         */
        fun navSpuDetail(spuId: String, position: Int = 3): NavDirections {
            return NaviMainDirections.navSpuDetail(spuId, position)
        }

        /**
         * spuInfo may be null and is handed on as it is, so any null handling happens on the
         * receiving destination's side.
         */
        fun navPublishProduct(spuInfo: SimpleSpuInfoModel?, type: Int): NavDirections {
            return NaviMainDirections.navPublishProduct(spuInfo, type)
        }

        fun navSearchToy(searchPurpose: String, tagId: String): NavDirections {
            return NaviMainDirections.navSearchToy(searchPurpose, tagId)
        }

        /**
         * Unlike the string-id factories around it, this one takes a Long id, which is forwarded
         * without conversion.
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
