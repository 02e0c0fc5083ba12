/*
 * Models one auction-detail response: an outer envelope holds a status code, a message and an
 * optional Data payload, and the nested Data class carries the auction's pricing, timing, seller,
 * media and spec fields.
 */
package tech.evmeto.kuril.network

/**
 * Every property has a default, so the envelope can be built with no arguments and filled in
 * later.
 */
data class AuctionDetailInfoModel (
    var data: Data? = null,
    var message: String? = null,
    var status: Int? = null
){
    /**
     * Every field is nullable and mutable except spu_id, a read-only non-null String; finish_time
     * is a Long while the other time fields are Int.
     */
    data class Data (
    var above_reserve_price: Boolean?  = null,
    var auction_id: String?       = null,
    var auction_type: String?       = null,
    var cover: String?              = null,
    var create_time: Int?           = null,
    var current_bidders: Int?       = null,
    var current_price: Double?      = null,
    var delete_flag: Boolean?       = null,
    var deposit_type: String?       = null,
    var description: String?        = null,
    var finish_time: Long?           = null,
    var hammer_price: Double?       = null,
    var has_reserve_price: Boolean? = null,
    var increments_amount: Int?     = null,
    var medias: List<AttachmentModel>? = null,
    var premium_price: Double?      = null,
    var priority: Int?              = null,
    var review_status: Int?         = null,
    var seller: UserInfoModel? = null,
    var spec_values: List<SpecValueModel>? = null,
    val spu_id: String             = "",
    var spu_name: String?           = null,
    var start_time: Int?            = null,
    var starting_price: Double?     = null,
    var status: Int?                = null,
    var update_time: Int?           = null
    )
}
