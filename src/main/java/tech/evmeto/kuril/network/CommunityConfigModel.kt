/*
 * Holds a nested, fully nullable snapshot of community settings: one top-level data class groups
 * per-feature sections, each a small class of optional flags, labels, tag ids and rule texts.
 * Every constructor parameter has a default, so each class can be built with no arguments and
 * filled in by assignment afterwards. Readers must handle null at every level, including null
 * entries inside lists.
 */
package tech.evmeto.kuril.network

/**
 * Equality and copy compare sections structurally, except tabPage, whose class is not a data class
 * and so is compared by reference.
 */
data class CommunityConfigModel(
    var allTagTabs: List<AllTagTab?>? = null,
    var auction: Auction? = null,
    var auctionTabs: List<AuctionTab?>? = null,
    var balance: Balance? = null,
    var blindBoxEntry: BlindBoxEntry? = null,
    var calendar: Calendar? = null,
    var coupon: Coupon? = null,
    var information: Information? = null,
    var lottery: Lottery? = null,
    var newTopicTips: NewTopicTips? = null,
    var specialColumn: SpecialColumn? = null,
    var tabPage: TabPage? = null
) {
    /**
     * tagId is typed Any?, so readers must check its runtime type before use, unlike the String?
     * tag ids elsewhere.
     */
    data class AllTagTab(
        var tagId: Any? = null,
        var title: String? = null
    )

    /**
     * Both flags are Boolean?, so null stays distinct from false and callers must choose how to
     * treat it.
     */
    data class Auction(
        var switch: Boolean? = null,
        var switch2: Boolean? = null
    )

    data class AuctionTab(
        var priority: Int? = null,
        var tagId: String? = null,
        var title: String? = null
    )

    data class Balance(
        var prob: Int? = null
    )

    data class BlindBoxEntry(
        var switch: Boolean? = null
    )

    data class Calendar(
        var mainTagId: String? = null,
        var name: String? = null
    )

    data class Coupon(
        var switch: Boolean? = null
    )

    data class Information(
        var mainTagId: String? = null,
        var name: String? = null
    )

    data class Lottery(
        var GROUP_LOTTERY_RULES: String? = null,
        var NORMAL_LOTTERY_RULES: String? = null,
        var QNA_LOTTERY_RULES: String? = null,
        var TOP_10_WON_LOTTERY_RULES: String? = null,
        var VOTE_LOTTERY_RULES: String? = null
    )

    data class NewTopicTips(
        var huati: Huati? = null,
        var wenda: Wenda? = null
    ) {
        data class Huati(
            var content: String? = null,
            var title: String? = null
        )

        data class Wenda(
            var content: String? = null,
            var title: String? = null
        )
    }

    data class SpecialColumn(
        var name: String? = null,
        var newColumn: NewColumn? = null,
        var postAlias: String? = null,
        var postEmptyTips: PostEmptyTips? = null,
        var shareMenu: ShareMenu? = null,
        var shareTitles: List<String?>? = null,
        var showEntry: Boolean? = null,
        var subName: String? = null
    ) {
        data class NewColumn(
            var contentPlaceholder: String? = null,
            var spuPlaceholder: String? = null,
            var titlePlaceholder: String? = null
        )

        data class PostEmptyTips(
            var other: String? = null,
            var self: String? = null
        )

        data class ShareMenu(
            var other: String? = null,
            var self: String? = null
        )
    }

    /**
     * These are open, not data, classes: they get no generated equals, hashCode, toString or copy,
     * and other classes may extend them.
     */
    open class TabPage(
        var defaultTabId: String? = null,
        var tabs: List<Tab?>? = null
    ) {
        /**
         * id and name default to an empty string instead of null, so a Tab built without them
         * still has non-null values.
         */
        open class Tab(
            var auth: Boolean? = null,
            var id: String = "",
            var minScore: Int? = null,
            var name: String = "",
            var orderBy: String? = null,
            var tagIds: Array<String?>? = null,
            var type: String? = null
        )
    }
}
