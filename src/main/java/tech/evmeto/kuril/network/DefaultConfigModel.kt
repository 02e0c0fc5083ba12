/*
 * Holds a configuration snapshot as nested data classes grouped under one top-level model. Every
 * property is a nullable var defaulting to null, so each class can be built with no arguments, and
 * any value left unset reads as null. Callers must null-check before use.
 */
package tech.evmeto.kuril.network

data class DefaultConfigModel(
    var allTagTabs: List<AllTagTab>? = null,
    var auction: Auction? = null,
    var auctionTabs: List<AuctionTab>? = null,
    var balance: Balance? = null,
    var blindBoxEntry: BlindBoxEntry? = null,
    var coupon: Coupon? = null,
    var lottery: Lottery? = null,
    var stockArea: StockArea? = null
) {
    data class AllTagTab(
        var tagId: String? = null,
        var title: String? = null
    )

    data class Auction(
        var switch: Boolean? = null,
        var switch2: Boolean? = null
    )

    /**
     * Nothing here sorts tabs by priority, and a tab with a null priority is allowed.
     */
    data class AuctionTab(
        var priority: Int? = null,
        var tagId: String? = null,
        var title: String? = null
    )

    data class Balance(
        var prob: Double? = null
    )

    data class BlindBoxEntry(
        var switch: Boolean? = null
    )

    data class Coupon(
        var switch: Boolean? = null
    )

    /**
     * The upper-case property names are kept exactly as written, since data class members take
     * their names from the constructor.
     */
    data class Lottery(
        var GROUP_LOTTERY_RULES: String? = null,
        var NORMAL_LOTTERY_RULES: String? = null,
        var QNA_LOTTERY_RULES: String? = null,
        var TOP_10_WON_LOTTERY_RULES: String? = null,
        var VOTE_LOTTERY_RULES: String? = null
    )

    data class StockArea(
        var tabs: List<Tab>? = null
    ) {
        /**
         * A list left unset stays null, which is different from an empty list.
         */
        data class Tab(
            var name: String? = null,
            var tagIds: List<String>? = null,
            var type: String? = null,
            var ownerId: String? = null,
            var maxPrice: Float? = null,
            var title: String? = null
        )
    }
}
