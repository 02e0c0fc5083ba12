/*
 * Nested data classes that hold an auction list response: an outer envelope with message and
 * status, a Data page of items with total_count, and per-item prices, times, seller, media, spec
 * values and bidders. Every property is a nullable var defaulting to null, so each class can be
 * built with no arguments and filled in later. Callers must null-check each level, as in
 * data?.items?.firstOrNull()?.bidders.
 */
package tech.evmeto.kuril.network

data class AuctionsListModel(
    var data: Data? = null,
    var message: String? = null,
    var status: Int? = null
) {
    /**
     * total_count is stored apart from items, so it is not derived from items.size.
     */
    data class Data(
        var items: List<Item?>? = null,
        var total_count: Int? = null
    ) {
        /**
         * Entries in items may be null, so loops usually go through items?.filterNotNull().
         */
        data class Item(
            var above_reserve_price: Boolean? = null,
            var auction_id: String? = null,
            var auction_type: String? = null,
            var bidders: List<Bidder?>? = null,
            var cover: String? = null,
            var create_time: Long? = null,
            var current_bidders: Int? = null,
            var current_price: Double? = null,
            var delete_flag: Boolean? = null,
            var description: String? = null,
            var finish_time: Long? = null,
            var hammer_price: Double? = null,
            var has_reserve_price: Boolean? = null,
            var increments_amount: Int? = null,
            var medias: List<AttachmentModel?>? = null,
            var premium_price: Double? = null,
            var priority: Int? = null,
            var review_status: Int? = null,
            var seller: UserInfoModel? = null,
            var spec_values: List<SpecValueModel?>? = null,
            var spu_id: String? = null,
            var spu_name: String? = null,
            var start_time: Long? = null,
            var starting_price: Double? = null,
            var status: Int? = null,
            var update_time: Long? = null
        ) {
            /**
             * current_bidders on Item is its own Int field and is not computed from the length of
             * the bidders list.
             */
            data class Bidder(
                var avatar: String? = null,
                var bid_time: Int? = null,
                var nickname: String? = null,
                var price: Double? = null,
                var user_id: String? = null
            )
        }
    }

}
