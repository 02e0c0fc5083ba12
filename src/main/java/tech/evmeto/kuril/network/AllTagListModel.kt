/*
 * Holds a count and a list of tag rows, each with a nested logo image. Every property is nullable
 * and defaults to null, so any field may be absent.
 */
package tech.evmeto.kuril.network

data class AllTagListModel(
    var count: Int? = null,
    var rows: List<Row>? = null
) {
    data class Row(
        var description: String? = null,
        var followerCount: Int? = null,
        var id: Int? = null,
        var images: Images? = null,
        var name: String? = null,
        var parentId: Int? = null
    ) {
        data class Images(
            var logo: String? = null
        )
    }
}
