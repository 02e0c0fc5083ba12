package tech.evmeto.kuril.network

/**
 * A page of stock orders of one standard product; prices are strings.
 */
data class StockOrderListModel(
    var rows: List<Row>? = null
) {
    data class Row(
        var price: String? = null
    )
}
