/*
 * Holds a list of listed products as nested mutable data classes. Every field is nullable and
 * defaults to null, so each class can be built with no arguments and any field may be absent. The
 * outer class is itself the list. Each item nests its owner, spec values and product group, and
 * the product group nests image, tag, meta and profile records. Prices are strings, and fields
 * typed Any? accept any value.
 */
package tech.evmeto.kuril.network

/**
 * Extends ArrayList directly, so the model is the list of items and supports indexing, iteration
 * and size like any ArrayList; it starts empty.
 */
class BarginsListModel : ArrayList<BarginsListModel.BarginsListModelItem>(){
    /**
     * As a data class, equals and hashCode compare all 24 constructor properties, so two items
     * with the same id but any other differing field are unequal.
     */
    data class BarginsListModelItem(
        var attachments: List<Any?>? = null,
        var createdAt: String? = null,
        var description: String? = null,
        var flags: List<String>? = null,
        var forceDeliverDays: Int? = null,
        var hostable: Boolean? = null,
        var id: String? = null,
        var images: Any? = null,
        var name: String? = null,
        var owner: Owner? = null,
        var ownerId: String? = null,
        var price: String? = null,
        var price24h: String? = null,
        var price7d: String? = null,
        var priceMin: String? = null,
        var productTagId: Any? = null,
        var sales7d: Int? = null,
        var sellingAmount: Int? = null,
        var specValues: List<SpecValue>? = null,
        var spu: Spu? = null,
        var spuId: String? = null,
        var transformableProductIds: Any? = null,
        var updatedAt: String? = null,
        var warehouseLocation: String? = null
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

        /**
         * The product group of an item; spuId on the item and id here are separate fields, and
         * nothing in this code keeps them in step.
         */
        data class Spu(
            var categoryId: Int? = null,
            var createdAt: String? = null,
            var creatorId: Any? = null,
            var default_topic_id: String? = null,
            var default_view: String? = null,
            var degree_360_images: List<String>? = null,
            var description: Any? = null,
            var flags: List<Any?>? = null,
            var id: String? = null,
            var images: List<String>? = null,
            var imgs: Imgs? = null,
            var mainTag: MainTag? = null,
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
                var HDs: List<Any?>? = null,
                var cover: String? = null,
                var officials: List<String>? = null
            )

            data class MainTag(
                var name: String? = null
            )

            data class Meta(
                var verticalViewImage: String? = null
            )

            data class Profile(
                var HDImages: List<Any?>? = null
            )
        }
    }
}
