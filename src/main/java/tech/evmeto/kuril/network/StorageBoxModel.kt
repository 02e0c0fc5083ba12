/*
 * Holds a product's stock counts and nested product details; all fields default to null.
 */
package tech.evmeto.kuril.network

data class StorageBoxModel(
    var deliveredAmount: Int? = null,
    var frozenAmount: Int? = null,
    var meta: Meta? = null,
    var product: Product? = null,
    var productId: String? = null,
    var sellingAmount: Int? = null,
    var soldAmount: Int? = null,
    var stockAmount: Int? = null
) {
    /**
     * Meta has no fields and isn't a data class, so two records compare equal only if they share
     * one Meta instance or both lack one.
     */
    class Meta

    data class Product(
        var flags: String? = null,
        var id: String? = null,
        var owner: UserInfoModel? = null,
        var ownerId: String? = null,
        var specValues: List<SpecValueModel>? = null,
        var spu: Spu? = null,
        var spuId: String? = null
    ) {
        data class Spu(
            var images: List<String>? = null,
            var name: String? = null
        )
    }
}
