/*
 * Holds a count and a list of rows, each row describing one express shipment by company, number,
 * id, status and status reason. A row may carry a Meta with image lists, a return address, a
 * return shipment and an item amount. Every field is nullable and defaults to null, so any level
 * can be absent and readers must check each one before use.
 */
package tech.evmeto.kuril.network

data class ImportExpressesListModel (
    var count: Int? = null,
    var rows: List<Row>? = null
) {

    data class Row (
        var expressCompany: String? = null,
        var expressNumber: String? = null,
        var id: String? = null,
        val meta: Meta? = null,
        var status: String? = null,
        var statusReason: String? = null
    ) {

        /**
         * The item amount is kept as a String, not a number, so callers parse it themselves.
         */
        data class Meta (
            val images: List<String>? = null,
            var returnAddress: ReturnAddress? = null,
            var returnExpress: ReturnExpress? = null,
            var packageImages: List<String>? = null,
            var itemAmount: String? = null
        )

        data class ReturnAddress(
            val city: String? = null,
            val phone: String? = null,
            val address: String? = null,
            val district: String? = null,
            val province: String? = null,
            val receiver: String? = null
        ) {
            override fun toString(): String {
                return super.toString()
            }
        }

        data class ReturnExpress(
            val expressNumber: String? = null,
            val expressCompany: String? = null
        ) {
            override fun toString(): String {
                return super.toString()
            }
        }
    }
    
}
