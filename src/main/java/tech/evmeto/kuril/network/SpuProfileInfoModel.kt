/*
 * Holds a product profile as nested mutable data classes whose properties are all nullable and
 * default to null, so an instance can be built with no arguments. Each type gets equality,
 * hashCode, toString and copy over its constructor properties.
 */
package tech.evmeto.kuril.network

/**
 * Prices are Strings and description is Any?, so no number or type conversion happens here.
 */
data class SpuProfileInfoModel(
    var category: Category? = null,
    var categoryId: Int? = null,
    var default_topic_id: String? = null,
    var default_view: String? = null,
    var description: Any? = null,
    var flags: String? = null,
    var has_degree_360_images: Boolean? = null,
    var id: String? = null,
    var images: List<String>? = null,
    var imgs: Imgs? = null,
    var mainTag: MainTag? = null,
    var mainTagId: Int? = null,
    var minOnlinePrice: String? = null,
    var minPrice: String? = null,
    var name: String? = null,
    var orderCount: Int? = null,
    var price: String? = null,
    var productCount: Int? = null,
    var productCount7d: Int? = null,
    var profile: Profile? = null,
    var releaseDate: String? = null,
    var strikePrice: String? = null,
    var tags: List<Tag>? = null,
    var wishCount: Int? = null
) {
    /**
     * This MainTag has the same fields as the outer MainTag and Tag but is a separate type, so
     * values must be copied field by field.
     */
    data class Category(
        var description: Any? = null,
        var id: Int? = null,
        var image: Any? = null,
        var mainTag: MainTag? = null,
        var mainTagId: Int? = null,
        var name: String? = null,
        var productCount: Int? = null
    ) {
        data class MainTag(
            var id: Int? = null,
            var images: Images? = null,
            var name: String? = null
        ) {
            data class Images(
                var logo: String? = null
            )
        }
    }

    /**
     * HDs and officials are List<Any>?, so their element types go unchecked.
     */
    data class Imgs(
        var HDs: List<Any>? = null,
        var cover: String? = null,
        var officials: List<Any>? = null
    )

    data class MainTag(
        var id: Int? = null,
        var images: Images? = null,
        var name: String? = null
    ) {
        data class Images(
            var logo: String? = null
        )
    }

    /**
     * Nothing keeps this releaseDate equal to the outer one.
     */
    data class Profile(
        var HDImages: List<Any>? = null,
        var initialMarket: String? = null,
        var releaseDate: String? = null
    )

    data class Tag(
        var id: Int? = null,
        var images: Images? = null,
        var name: String? = null
    ) {
        data class Images(
            var logo: String? = null
        )
    }
}
