/*
 * Describes a tag's profile as nested data classes whose every property is nullable and defaults
 * to null, so an instance can be built empty and filled in field by field.
 */
package tech.evmeto.kuril.network

data class TagProfileInfoModel(
    var description: String? = null,
    var followed: Boolean? = null,
    var followerCount: Int? = null,
    var id: Int? = null,
    var images: Images? = null,
    var meta: Meta? = null,
    var name: String? = null,
    var parentId: Int? = null,
    var profile: Profile? = null
) {
    data class Images(
        var logo: String? = null
    )

    data class Meta(
        var tabStyle: TabStyle? = null,
        var tabs: List<Tab>? = null
    ) {
        /**
         * TabStyle declares no properties, so every instance carries no data.
         */
        class TabStyle

        data class Tab(
            var name: String? = null,
            var relatedId: Long? = null,
            var type: String? = null,
            var view: String? = null
        )
    }

    data class Profile(
        var brandIntro: String? = null,
        var englishName: String? = null,
        var releaseDate: String? = null,
        var designer: String? = null
    )
}
