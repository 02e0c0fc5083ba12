/*
 * Holds a count plus an optional list of rows as mutable data classes; each row nests a Meta that
 * carries only a name.
 */
package tech.evmeto.kuril.network

data class CouponsListModel(
    var count: Int? = null,
    var rows: List<Row>? = null
) {
    /**
     * Every field is a nullable String defaulting to null, so prices and timestamps stay unparsed
     * text.
     */
    data class Row(
        var createdAt: String? = null,
        var endedAt: String? = null,
        var id: String? = null,
        var maxPrice: String? = null,
        var meta: Meta? = null,
        var minPrice: String? = null,
        var orderId: String? = null,
        var ownerId: String? = null,
        var percentage: String? = null,
        var price: String? = null,
        var receivedAt: String? = null,
        var source: String? = null,
        var sourceId: String? = null,
        var startedAt: String? = null,
        var status: String? = null,
        var updatedAt: String? = null,
        var usedAt: String? = null
    ) {
        data class Meta(
            var name: String? = null
        )
    }
}
