/*
 * Groups an optional link and package record, every field nullable and defaulting to null.
 */
package tech.evmeto.kuril.network

data class Meta(
    var link: Link? = null,
    var `package`: Package? = null
) {
    data class Link(
        var type: String? = null,
        var value: String? = null
    )

    data class Package(
        var app: String? = null,
        var createdAt: String? = null,
        var id: Int? = null,
        var name: String? = null,
        var platform: String? = null,
        var updatedAt: String? = null
    )
}
