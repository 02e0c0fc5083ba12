/*
 * Describes a list of calendar event rows, each linked to a category or spu that carries a main
 * tag with logo images. Every property is a mutable var with a default, so each class can be built
 * with no arguments and filled in later.
 */
package tech.evmeto.kuril.network

/**
 * Nothing here ties count to the size of rows, so neither should be derived from the other.
 */
data class CalendarEventsListModel(
    var count: Int? = null,
    var rows: List<Row?>? = null
) {
    data class Row(
        var category: Category? = null,
        var createdAt: String? = null,
        var date: String? = null,
        var datetime: String? = null,
        var deletedAt: Any? = null,
        var description: String? = null,
        var id: String? = null,
        var relatedId: String? = null,
        var relatedType: String? = null,
        var spu: Spu? = null,
        var tagId: Int? = null,
        var time: String? = null,
        var title: String? = null,
        var updatedAt: String? = null,
        var subscribed: Boolean = false
    ) {
        data class Category(
            var categoryId: String? = null,
            var cover: String? = null,
            var id: String? = null,
            var mainTag: MainTag? = null,
            var name: String? = null,
            var price: String? = null,
            var wishCount: Int? = null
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
         * Spu mirrors Category field for field, with spuId in place of categoryId.
         */
        data class Spu(
            var cover: String? = null,
            var id: String? = null,
            var mainTag: MainTag? = null,
            var name: String? = null,
            var price: String? = null,
            var spuId: String? = null,
            var wishCount: Int? = null
        ) {
            /**
             * This MainTag and its Images are separate types from those under Category, so values
             * cannot be passed between the two without copying.
             */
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
    }
}
