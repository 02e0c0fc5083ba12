/*
 * Holds a count and a list of transaction rows as nested data classes, each row linking a sender,
 * a receiver and a product that carries its Spu. Every property is a nullable var that defaults to
 * null, so any object can be built with no arguments and filled in later, and every read needs a
 * null check.
 */
package tech.evmeto.kuril.network

/**
 * count is a Double, not an Int, and nothing here ties it to rows.size.
 */
data class OnlineTransactionsListModel(
    var count: Double? = null,
    var rows: List<Row>? = null
) {
    /**
     * amount is an Int while price and commissionFee are Strings, so they must be parsed before
     * doing arithmetic with amount.
     */
    data class Row(
        var action: String? = null,
        var amount: Int? = null,
        var commissionFee: String? = null,
        var createdAt: String? = null,
        var fromOrderId: String? = null,
        var fromUser: FromUser? = null,
        var fromUserId: String? = null,
        var id: String? = null,
        var price: String? = null,
        var product: Product? = null,
        var productId: String? = null,
        var toOrderId: String? = null,
        var toUser: ToUser? = null,
        var toUserId: String? = null,
        var updatedAt: String? = null
    ) {
        data class FromUser(
            var avatar: String? = null,
            var id: String? = null,
            var nickName: String? = null
        )

        data class Product(
            var createdAt: String? = null,
            var flags: List<String>? = null,
            var id: String? = null,
            var ownerId: String? = null,
            var price24h: String? = null,
            var price7d: String? = null,
            var priceMin: String? = null,
            var sales7d: Double? = null,
            var specValues: List<SpecValueModel>? = null,
            var spu: Spu? = null,
            var spuId: String? = null,
            var updatedAt: String? = null
        ) {
            /**
             * creatorId, description, orderCount and ownerId are typed Any?, so check their
             * runtime type before use.
             */
            data class Spu(
                var categoryId: Double? = null,
                var createdAt: String? = null,
                var creatorId: Any? = null,
                var description: Any? = null,
                var id: String? = null,
                var images: List<String>? = null,
                var minPrice: String? = null,
                var name: String? = null,
                var orderCount: Any? = null,
                var ownerId: Any? = null,
                var price: String? = null,
                var productCount: Double? = null,
                var specIds: List<Double>? = null,
                var updatedAt: String? = null
            )
        }

        /**
         * ToUser has the same fields as FromUser, but the two are separate types and one cannot be
         * used where the other is expected.
         */
        data class ToUser(
            var avatar: String? = null,
            var id: String? = null,
            var nickName: String? = null
        )
    }
}
