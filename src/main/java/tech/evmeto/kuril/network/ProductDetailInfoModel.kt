/*
 * Holds the full detail record for one product: its owner, the owner's delivery settings and the
 * product's spu with its images. The outer class nests four of its types, and two of those nest
 * their own types in turn. There is no logic here. Every property is a mutable, nullable var, so a
 * partially filled record is a normal state.
 */
package tech.evmeto.kuril.network

/**
 * Because every parameter defaults to null, an instance can be built with no arguments. Each read
 * must then handle null. The generated equals, hashCode and copy cover all of the listed
 * properties, and copy duplicates references to nested objects and lists rather than the objects
 * themselves.
 */
data class ProductDetailInfoModel(
    var attachments: List<Any>? = null,
    var createdAt: String? = null,
    var description: String? = null,
    var flags: String? = null,
    var forceDeliverDays: Any? = null,
    var hostable: Int? = null,
    var id: String? = null,
    var images: List<Any>? = null,
    var name: String? = null,
    var owner: Owner? = null,
    var ownerId: String? = null,
    var ownerSetting: OwnerSetting? = null,
    var price: String? = null,
    var price24h: String? = null,
    var price7d: String? = null,
    var priceMin: String? = null,
    var priceMinReducedAt: String? = null,
    var sales7d: Int? = null,
    var sellingAmount: Int? = null,
    var specValues: List<SpecValueModel>? = null,
    var spu: Spu? = null,
    var spuId: String? = null,
    var transformableProductIds: List<Any>? = null,
    var updatedAt: String? = null,
    var warehouseLocation: String? = null
) {
    data class Owner(
        var avatar: String? = null,
        var id: String? = null,
        var nickName: String? = null
    )

    data class OwnerSetting(
        var expressStrategy: ExpressStrategy? = null
    ) {
        /**
         * The fee and free-shipping count are stored as given and are never combined or checked
         * here.
         */
        data class ExpressStrategy(
            var defaultExpressCompany: String? = null,
            var defaultFee: String? = null,
            var productCountForFree: Int? = null,
            var remark: String? = null
        )
    }

    /**
     * Meta and Profile do not override equals, so Spu equality compares them by identity. Two Spu
     * objects holding separate Meta instances are unequal even when every other field matches.
     */
    data class Spu(
        var categoryId: Int? = null,
        var createdAt: String? = null,
        var creatorId: Any? = null,
        var default_topic_id: String? = null,
        var default_view: String? = null,
        var degree_360_images: List<String>? = null,
        var description: Any? = null,
        var flags: List<Any>? = null,
        var id: String? = null,
        var images: List<String>? = null,
        var imgs: Imgs? = null,
        var mainTagId: Int? = null,
        var meta: Meta? = null,
        var minOnlinePrice: String? = null,
        var minPrice: String? = null,
        var name: String? = null,
        var orderCount: Int? = null,
        var ownerId: String? = null,
        var price: String? = null,
        var productCount: Int? = null,
        var productCount7d: Int? = null,
        var profile: Profile? = null,
        var releaseDate: String? = null,
        var specIds: List<Int>? = null,
        var strikePrice: String? = null,
        var updatedAt: String? = null,
        var wishCount: Int? = null
    ) {
        data class Imgs(
            var HDs: List<Any>? = null,
            var cover: String? = null,
            var officials: List<Any>? = null
        )

        /**
         * Meta and Profile declare no properties, so these objects keep no content.
         */
        class Meta

        class Profile
    }
}
