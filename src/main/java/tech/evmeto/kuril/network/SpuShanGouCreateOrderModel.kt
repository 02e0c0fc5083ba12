/*
 * Holds the fields of a created order, each nullable and defaulting to null, with every timestamp
 * wrapped in its own single-field holder.
 */
package tech.evmeto.kuril.network

data class SpuShanGouCreateOrderModel(
    var amount: Int? = null,
    var canceledAt: CanceledAt? = null,
    var createdAt: CreatedAt? = null,
    var direction: String? = null,
    var executedAmount: Int? = null,
    var id: String? = null,
    var ownerId: String? = null,
    var price: Double? = null,
    var productId: String? = null,
    var status: String? = null,
    var updatedAt: UpdatedAt? = null
) {
    /**
     * The field name `val` needs backticks because val is a Kotlin keyword.
     */
    data class CanceledAt(
        var `val`: String? = null
    )
    data class CreatedAt(
        var `val`: String? = null
    )
    data class UpdatedAt(
        var `val`: String? = null
    )
}
