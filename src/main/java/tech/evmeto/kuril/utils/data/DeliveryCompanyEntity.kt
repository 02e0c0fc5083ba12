/*
 * Holds a delivery company whose toString yields just its name.
 */
package tech.evmeto.kuril.utils.data

data class DeliveryCompanyEntity(
    val type: String? = "custom",
    val name: String,
    val id: String
) {
    override fun toString(): String {
        return name
    }
}
