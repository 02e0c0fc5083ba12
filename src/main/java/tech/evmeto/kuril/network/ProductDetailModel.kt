/*
 * Describes a product entry by its own id, price, remark, spec values and attachments, with a
 * nested Spu holding name, images and prices; every field here and in the nested classes is
 * nullable.
 */
package tech.evmeto.kuril.network

data class ProductDetailModel(
    var attachments: List<Attachment>? = null,
    var id: String? = null,
    var price: String? = null,
    var remark: String? = null,
    var specValues: List<SpecValueModel>? = null,
    var spu: Spu? = null,
    var spuId: String? = null,
    var sellerId: String? = null
) {
    /**
     * order is a nullable Int, so an attachment may arrive with no position.
     */
    data class Attachment(
        var order: Int? = null,
        var type: String? = null,
        var url: String? = null
    )

    /**
     * description is typed Any?, so its shape is left to whatever reads it.
     */
    data class Spu(
        var categoryId: Long? = null,
        var description: Any? = null,
        var id: String? = null,
        var images: List<String>? = null,
        var minPrice: String? = null,
        var name: String? = null,
        var price: String? = null
    )
}
