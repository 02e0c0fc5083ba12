/*
 * Pairs an optional total count with a list of trade tag rows.
 */
package tech.evmeto.kuril.network

data class TradeTagsList(
    var count: Int? = null,
    var rows: List<TradeTagModel>? = null
)
