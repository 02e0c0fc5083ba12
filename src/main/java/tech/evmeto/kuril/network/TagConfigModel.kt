/*
 * Holds tag configuration: hot tags, related users and a tab style, all nullable and defaulting to
 * null, so it can be built empty.
 */
package tech.evmeto.kuril.network

data class TagConfigModel(
        var hotTags: List<HotTag>? = null,
        var relatedUsers: List<Any>? = null,
        var tabStyle: TabStyle? = null

) {
    data class HotTag(
            var id: Long? = null,
            var name: String? = null,
            var tabStyle: TabStyle? = null
    ) {
        /**
         * HotTag.TabStyle is a separate type from the outer TabStyle, even though their fields
         * match.
         */
        data class TabStyle(
                var allSpu: String? = null,
                var product: String? = null
        )
    }

    data class TabStyle(
            var allSpu: String? = null,
            var product: String? = null
    )
}
