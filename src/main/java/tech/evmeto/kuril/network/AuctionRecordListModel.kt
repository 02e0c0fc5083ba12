/*
 * Wraps Data in a nullable status and message; Data pairs a total count with a list of Item
 * entries.
 */
package tech.evmeto.kuril.network

data class AuctionRecordListModel(
    var data: Data? = null,
    var message: String? = null,
    var status: Int? = null
) {
    data class Data(
        var items: List<Item?>? = null,
        var total_count: Int? = null
    ) {
        /**
         * The list and each element are nullable, so each Item must be null-checked.
         */
        data class Item(
            var avatar: String? = null,
            var bid_time: Int? = null,
            var is_auto_bidding: Boolean? = null,
            var nickname: String? = null,
            var price: Double? = null,
            var user_id: String? = null
        )
    }
}
