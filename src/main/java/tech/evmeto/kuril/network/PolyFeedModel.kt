/*
 * Holds feed rows together with a patch id and a generation time, and every field may be null.
 */
package tech.evmeto.kuril.network

data class PolyFeedModel(
    var patchId: String? = null,
    var generatedAt: String? = null,
    var rows: List<FeedListModel>? = null
)
