/*
 * Holds a category's summary as mutable fields that may be null, all defaulting to null, so a
 * partial payload still builds. It nests a main tag that carries its own logo image, and a profile
 * of texture, designer, publisher and cover images.
 */
package tech.evmeto.kuril.network

/**
 * 分类简介
 */
data class CategoryProfileModel(
    var description: String? = null,
    var id: Int? = null,
    var image: String? = null,
    var mainTag: MainTag? = null,
    var mainTagId: Long? = null,
    var name: String? = null,
    var productCount: Int? = null,
    var wishCount: Int? = null,

    // 分类描述
    var profile: Profile? = null,
) {

    /**
     * 描述
     */
    data class Profile(
        var texture: String? = null,  // 材质
        var designer: String? = null,  // 设计师
        val publisher: String? = null,    // 出版商
        var coverImages: List<String>? = null //图片
    )

    /**
     * Its id is an Int, while the outer mainTagId is a separate Long field.
     */
    data class MainTag(
        // 主标签Id
        var id: Int? = null,
        var images: Images? = null,
        // 标签名称
        var name: String? = null
    ) {
        /**
         * Wraps the logo so further image fields can be added without changing MainTag.
         */
        data class Images(
            var logo: String? = null
        )
    }
}
