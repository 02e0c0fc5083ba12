/*
 * Plain mutable data holders for a product list: a count plus rows, each row carrying price
 * strings, sale and stock counts, spec values, stock orders and a nested user product record.
 * Every property is nullable and defaults to null, so any field may be absent and a no-argument
 * instance can be built.
 */
package tech.evmeto.kuril.network

data class SpuShanGouProductListModel(
    var count: Int? = null,
    var rows: List<Row?>? = null,
) {
    /**
     * Prices are strings, not numbers, so callers must parse them before comparing or sorting.
     */
    data class Row(
        var description: String? = null,
        var flags: List<String?>? = null,
        var id: String? = null,
        var owner: Owner? = null,
        var ownerId: String? = null,
        var price24h: String? = null,
        var price7d: String? = null,
        var priceMin: String? = null,
        var sales7d: Int? = null,
        var sellingAmount: Int? = null,
        var soldAmount: Int? = null,
        var specValues: List<SpecValue?>? = null,
        var stockOrders: List<StockOrder?>? = null,
        var userOnlineProduct: UserOnlineProduct? = null
    ) {
        data class Owner(
            var avatar: String? = null,
            var id: String? = null,
            var nickName: String? = null
        )

        data class SpecValue(
            var id: Int? = null,
            var labelColor: String? = null,
            var name: String? = null,
            var value: String? = null
        )

        data class UserOnlineProduct(
            var frozenAmount: Int? = null,
            var oweAmount: Int? = null,
            var productId: String? = null,
            var sellingAmount: Int? = null,
            var soldAmount: Int? = null,
            var stockAmount: Int? = null
        )

        data class StockOrder(
            var createdAt: String? = null,
            var id: String? = null,
            var owner: Owner? = null,
            var ownerId: String? = null,
            var price: String? = null
        ) {
            /**
             * Same fields as Row.Owner but a separate type, so the two are not interchangeable and
             * never equal each other.
             */
            data class Owner(
                var avatar: String? = null,
                var id: String? = null,
                var nickName: String? = null
            )
        }
    }
}
