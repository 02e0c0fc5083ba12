/*
 * Pairs a count with a list of Row entries; the list and each row are nullable.
 */
package tech.evmeto.kuril.network

data class BalanceRecordListModel(
    var count: Int? = null,
    var rows: List<Row?>? = null

) {
    /**
     * Its status is typed Any, so its runtime type must be checked.
     */
    data class Row(
        var amount: String? = null,
        var createdAt: String? = null,
        var id: String? = null,
        var source: String? = null,
        var sourceId: String? = null,
        var status: Any? = null,
        var updatedAt: String? = null,
        var userId: String? = null
    )
}
