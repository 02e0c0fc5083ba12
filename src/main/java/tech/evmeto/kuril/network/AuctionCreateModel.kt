/*
 * Response of auctionCreate: status and message, plus the auction ID, money and payment order ID
 * inside data.
 */
package tech.evmeto.kuril.network

data class AuctionCreateModel(
    var data: Data? = null,
    var message: String? = null,
    var status: Int? = null
) {
    data class Data(
        var auction_id: String? = null,
        var money: Int? = null,
        var pay_order_id: String? = null
    )
}
