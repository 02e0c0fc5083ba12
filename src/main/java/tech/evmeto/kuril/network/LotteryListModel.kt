/*
 * Holds a list response as a count plus rows, where each row can carry a nested Meta. Every
 * property is a nullable var that defaults to null, so an instance can be created empty and filled
 * in one field at a time.
 */
package tech.evmeto.kuril.network

/**
 * Both counts are Double, so a whole number such as 3 is held as 3.0 and must be converted before
 * use as an Int.
 */
data class LotteryListModel (
    var count: kotlin.Double? = null,
    var rows: kotlin.collections.List<Row>? = null
) {

    /**
     * Fields typed Any? accept any value, so callers must check the runtime type before using
     * them.
     */
    data class Row (
        var autoReviewAt: Any? = null,
        var autoReviewStatus: Any? = null,
        var circleId: kotlin.String? = null,
        var closedAt: kotlin.String? = null,
        var content: Any? = null,
        var cover: Any? = null,
        var createdAt: kotlin.String? = null,
        var creatorId: kotlin.String? = null,
        var deletedAt: Any? = null,
        var id: kotlin.String? = null,
        var meta: Meta? = null,
        var postCount: kotlin.Double? = null,
        var reviewAt: Any? = null,
        var reviewLabels: kotlin.collections.List<kotlin.String>? = null,
        var reviewStatus: kotlin.String? = null,
        var status: kotlin.String? = null,
        var title: kotlin.String? = null,
        var type: kotlin.String? = null,
        var updatedAt: kotlin.String? = null,
        var weight: kotlin.Double? = null
    ) {

        data class Meta (
            var count: kotlin.Double? = null,
            var cover: kotlin.collections.List<kotlin.String>? = null,
            var description: kotlin.String? = null,
            var productId: kotlin.String? = null
        )

    }

}
