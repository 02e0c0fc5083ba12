/*
 * Holds one trade category as a plain data class with nested tag, profile and image types; every
 * field except minPrice is nullable, so readers must null-check all the others.
 */
package tech.evmeto.kuril.network

data class TradeCategoryModel(
    var id: String?,
    var images: String?,/*图标*/
    var mainTag: MainTag?,
    var mainTagId: Int?,
    val profile: Profile?,
    var name: String?,
    var productCount: Int?,
    var sortOrder: Int?,
    var wishCount: Int?,
    val minPrice: String,
    val imgs: SpuImgs?

) {

    data class MainTag(
        var id: Int?,
        var images: Images?,
        var name: String?
    ){
        /**
         * Wraps only the tag's logo image.
         */
        data class Images(
            var logo: String?
        )
    }

    data class Profile(
        val coverImages: List<String>?
    )

    data class SpuImgs(
        val HDs: List<String>?,
        val cover: String?,
        val officials: List<String>?
    )
}
