package tech.evmeto.kuril.network

/**
 * One trade order (/trade/orders/{id}); nothing reads more than its id.
 */
data class OrderDetailModel(
    var id: String? = null
)
