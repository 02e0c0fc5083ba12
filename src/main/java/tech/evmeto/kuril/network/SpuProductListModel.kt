/*
 * Nested data classes describe a list result: a count plus rows, each row grouping one seller's
 * products with seller details, settings, a source spec and a total price. Every property is
 * nullable and defaults to null, so each class can be built with no arguments and readers must
 * null-check every field.
 */
package tech.evmeto.kuril.network

data class SpuProductListModel(var count: Int? = null, var rows: List<Row>? = null) {
    // <editor-fold desc="Model">
    data class Row(
        var products: List<Product>? = null,
        var seller: UserInfoModel? = null,
        var sellerId: String? = null,
        var sellerSetting: SellerSetting? = null,
        var sourceSpec: SourceSpec? = null,
        var totalPrice: String? = null
    ) {
        /**
         * The product's own sellerId and spuId sit beside spu; nothing here keeps them consistent.
         */
        data class Product(
            var attachments: List<AttachmentModel>? = null,
            var id: String? = null,
            var price: String? = null,
            var remark: String? = null,
            var sellerId: String? = null,
            var specValues: List<SpecValueModel>? = null,
            var spu: Spu? = null,
            var spuId: String? = null
        ) {
            /**
             * description is typed Any?, so readers must check its runtime type.
             */
            data class Spu(
                var categoryId: Int? = null,
                var defaultTopicId: String? = null,
                var defaultView: String? = null,
                var description: Any? = null,
                var flags: List<String>? = null,
                var id: String? = null,
                var images: List<String>? = null,
                var minPrice: String? = null,
                var name: String? = null,
                var price: String? = null
            )
        }

        data class SellerSetting(
            var saleDescription: String? = null,
            var expressStrategy: ExpressStrategy? = null
        )

        /**
         * Unlike the other classes these properties are val, so changing one needs copy().
         */
        data class ExpressStrategy(val defaultFee: String? = null, val productPriceForFree: Int? = null)

        data class SourceSpec(var id: Int? = null, var labelColor: String? = null, var name: String? = null,
                              var value: String? = null)
    }
// </editor-fold>

}
