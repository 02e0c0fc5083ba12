/*
 * Wraps a nullable list of banner ads, each a data class of optional strings for its image, text,
 * slot and link.
 */
package tech.evmeto.kuril.network

class TagBanner {
    var tagBanner: List<AdModel>? = null

    data class AdModel(
        var id: String? = null,
        var slotKey: String? = null,
        var url: String? = null,
        var title: String? = null,
        var imageUrl: String? = null,
        var linkType: String? = null,
        var subtitle: String? = null,
        var linkTarget: String? = null,
        var displayType: String? = null
    )
}
