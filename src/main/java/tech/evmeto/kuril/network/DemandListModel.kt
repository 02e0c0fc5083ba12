/*
 * Holds a demand list as nested data classes: a count plus rows, each row carrying a seller and an
 * spu, and each spu carrying its image set. Every property is a nullable var defaulting to null,
 * so each class can be built with no arguments and filled in later.
 */
package tech.evmeto.kuril.network

data class DemandListModel(
    var count: Int? = null,
    var rows: List<Row>? = null
) {
    /**
     * Data class equality compares all nine properties, including the nested seller and spu.
     */
    data class Row(
        var city: String? = null,
        var id: String? = null,
        var price: String? = null,
        var remark: String? = null,
        var seller: Seller? = null,
        var sellerId: String? = null,
        var spu: Spu? = null,
        var spuId: String? = null,
        var updatedAt: String? = null
    ) {
        data class Seller(
            var avatar: String? = null,
            var city: String? = null,
            var country: String? = null,
            var gender: Int? = null,
            var id: String? = null,
            var intro: String? = null,
            var lastVisitedAt: String? = null,
            var nickName: String? = null,
            var province: String? = null,
            var type: String? = null
        )

        data class Spu(
            var categoryId: Int? = null,
            var id: String? = null,
            var images: List<String>? = null,
            var imgs: Imgs? = null,
            var mainTagId: Int? = null,
            var name: String? = null,
            var ownerId: String? = null
        ) {
            /**
             * HDs and officials are typed List<Any>, so their elements need a cast before use.
             */
            data class Imgs(
                var HDs: List<Any>? = null,
                var cover: String? = null,
                var officials: List<Any>? = null
            )
        }
    }
}
