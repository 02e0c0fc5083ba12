/*
 * Holds nested groups of optional settings; every property is a nullable var defaulting to null,
 * so each class can be built with no arguments and filled in later.
 */
package tech.evmeto.kuril.network

data class MPConsignmentModel(
    var allTagTabs: List<AllTagTab>? = null,
    var auction: Auction? = null,
    var balance: Balance? = null,
    var blindBoxEntry: BlindBoxEntry? = null,
    var coupon: Coupon? = null,
    var express: Express? = null,
    var lottery: Lottery? = null,
    var receiver: Receiver? = null
) {
    /**
     * tagId is typed Any?, so callers must check its runtime type before use.
     */
    data class AllTagTab(
        var tagId: Any? = null,
        var title: String? = null
    )

    /**
     * Each Boolean? has three states: true, false or unset (null).
     */
    data class Auction(
        var switch: Boolean? = null,
        var switch2: Boolean? = null
    )

    data class Balance(
        var prob: Int? = null
    )

    data class BlindBoxEntry(
        var switch: Boolean? = null
    )

    data class Coupon(
        var switch: Boolean? = null
    )

    data class Express(
        var step: List<Step>? = null
    ) {
        data class Step(
            var tips: String? = null
        )
    }

    data class Lottery(
        var GROUP_LOTTERY_RULES: String? = null,
        var NORMAL_LOTTERY_RULES: String? = null,
        var QNA_LOTTERY_RULES: String? = null,
        var TOP_10_WON_LOTTERY_RULES: String? = null,
        var VOTE_LOTTERY_RULES: String? = null
    )

    /**
     * Nothing here keeps the three lists the same length or aligned by index.
     */
    data class Receiver(
        var addresses: List<String>? = null,
        var names: List<String>? = null,
        var phones: List<String>? = null
    )
}
