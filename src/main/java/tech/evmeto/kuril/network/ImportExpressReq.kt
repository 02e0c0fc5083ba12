/*
 * Groups an express company and number with optional Meta holding image strings, videos with
 * snapshot and url, and an item amount.
 */
package tech.evmeto.kuril.network

data class ImportExpressReq(
    var expressCompany: String? = null,
    var expressNumber: String? = null,
    var meta: Meta? = null,
) {
    data class Meta(
        var images: List<String>? = null,
        var videos: List<Video>? = null,
        var itemAmount: String? = null,
    ) {
        data class Video(
            var snapshot: String? = null,
            var url: String? = null,
        )
    }
}
