/*
 * Nested data classes hold a count and a list of rows. Each row describes an item with its images,
 * labels, prices, owning org, tags and sold amount. Every property is a nullable var defaulting to
 * null, so each class can be built with no arguments and filled in afterwards. Code that reads
 * these classes must therefore handle null at every level, including null entries inside lists. As
 * data classes, they compare, hash and copy by their property values.
 */
package tech.evmeto.kuril.network

/**
 * count is a String, not a number, so callers must parse it before any arithmetic.
 */
data class ShelvesListModel(
        var count: String? = null,
        var rows: List<Row?>? = null
) {
    /**
     * The price fields here are Strings, while Meta.originalPrice is a Double, so comparing them
     * needs a conversion first. Fields typed Any? accept any value and must be type-checked before
     * use.
     */
    data class Row(
            var arrangement: Any? = null,
            var categoryId: Any? = null,
            var description: String? = null,
            var id: String? = null,
            var images: Images? = null,
            var label: List<Label?>? = null,
            var meta: Meta? = null,
            var minGrouponPrice: String? = null,
            var minOriginalPrice: String? = null,
            var name: String? = null,
            var org: Org? = null,
            var orgId: String? = null,
            var productTags: List<ProductTag?>? = null,
            var promotionTagIds: List<String?>? = null,
            var sellTime: Any? = null,
            var slotCount: Int? = null,
            var stat: Stat? = null,
            var type: String? = null,
            var unitPriceOfCash: String? = null,
            var unitPriceOfPoint: Any? = null
    ) {
        /**
         * introImages can be null, empty, or hold null entries, and each of these is a separate
         * case.
         */
        data class Images(
                var coverImage: String? = null,
                var introImages: List<String?>? = null
        )

        data class Label(
                var color: String? = null,
                var text: String? = null
        )

        data class Meta(
                var deliverPattern: Int? = null,
                var extraDescription: String? = null,
                var isPresell: Boolean? = null,
                var maxPurchaseCount: Any? = null,
                var originalPrice: Double? = null,
                var presellBefore: Any? = null
        )

        data class Org(
                var avatar: String? = null,
                var id: String? = null,
                var nickName: String? = null
        )

        /**
         * Inside this class, Meta resolves to the nested ProductTag.Meta below, not Row.Meta,
         * because the innermost scope wins.
         */
        data class ProductTag(
                var createdAt: String? = null,
                var id: String? = null,
                var meta: Meta? = null,
                var ownerId: Any? = null,
                var type: String? = null,
                var updatedAt: String? = null
        ) {
            /**
             * This type is an Int, but the enclosing ProductTag.type is a String, so the two are
             * independent fields. The prices here are Strings, while Product.price is a Double.
             */
            data class Meta(
                    var expiration_seconds: Int? = null,
                    var expiredIn: Int? = null,
                    var groupon_config_max_sell_count_per_user: Int? = null,
                    var groupon_owner_first_order_without_template_limit: Boolean? = null,
                    var groupon_owner_off_price: String? = null,
                    var max_sell_count_per_user: Int? = null,
                    var minPrice: String? = null,
                    var mode: String? = null,
                    var name: String? = null,
                    var price: String? = null,
                    var products: List<Product?>? = null,
                    var remark: String? = null,
                    var shelf_id: String? = null,
                    var success_min_sell_count: Int? = null,
                    var success_min_users_count: Int? = null,
                    var title: String? = null,
                    var type: Int? = null
            ) {
                data class Product(
                        var price: Double? = null,
                        var standard_product_id: String? = null
                )
            }
        }

        /**
         * A null soldAmount is distinct from zero, so callers must handle both cases.
         */
        data class Stat(
                var soldAmount: Int? = null
        )
    }
}
