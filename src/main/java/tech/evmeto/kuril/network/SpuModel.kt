package tech.evmeto.kuril.network

/**
 * category, mainTag, orderCount and productCount have no defaults, so callers must pass them.
 */
data class SpuModel(
    var id: String = "",
    var name: String? = null,
    var price: String? = null,
    var minPrice: String? = null,
    var images: List<String>? = null,
    var description: String? = null,
    var categoryId: Int? = null,
    var category: Category?,
    var mainTag: MainTag?,
    var minOnlinePrice: String? = null,
    var orderCount: Int?,
    var productCount: Int?,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore it; a copy
     * starts unselected.
     */
    var isSelected: Boolean = false

    data class Category(
        var id: Double?,
        var image: String?,
        var name: String?
    )

    data class MainTag(
        var id: Double?,
        var images: Images?,
        var name: String?
    ){
        data class Images(
            var logo: String?
        )
    }
}
