/*
 * Carries the fields for creating an auction: item IDs, pricing, duration, media, deposit settings
 * and tags, with the deposit amount defaulting to 50.
 */
package tech.evmeto.kuril.network

/**
 * Generated equals and hashCode compare the Array fields by reference, not by their contents.
 */
data class AuctionCreateReq (
    var spu_id:String?=null,
    var product_id:String?=null,
    var spec_values: Array<Int?>,
    var auction_type:String,
    var finish_seconds:Long,
    var starting_price: Float,   // 起拍价
    var reserve_price: Float,
    val description: String,  // 描述
    var buyout_price: Float?=null,  // 一口价，直接购买
    var medias: List<AttachmentModel>,

    var deposite_type:String, // 保证金
    var deposite_money: Int=50, // 保证金数额

    var related_tagids: Array<Int?>?=null,
)
