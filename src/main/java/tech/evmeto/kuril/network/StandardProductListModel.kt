/*
 * Nested data classes describe a product listing: a count alongside a list of rows, where each row
 * carries its owner, its spec values and its stock orders, and each stock order has its own owner.
 * Every field is a nullable var that defaults to null, so an instance can be built empty and
 * filled one field at a time. Prices are held as strings, while the sales and amount fields are
 * Ints.
 */
package tech.evmeto.kuril.network

data class StandardProductListModel(

        var count: Int? = null,
        var rows: List<Row?>? = null

) {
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
            var stockOrders: List<StockOrder?>? = null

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

        data class StockOrder(

                var createdAt: String? = null,
                var id: String? = null,
                var owner: Owner? = null,
                var ownerId: String? = null,
                var price: String? = null

        ) {
            /**
             * Has the same three fields as Row.Owner but is a separate type, so values of one
             * can't be passed where the other is expected without copying.
             */
            data class Owner(

                    var avatar: String? = null,
                    var id: String? = null,
                    var nickName: String? = null

            )
        }
    }
}
