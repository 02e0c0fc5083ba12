/*
 * Pairs a nullable count with a nullable, mutable list of SpuModel rows.
 */
package tech.evmeto.kuril.network

data class SpuListModel(
        var count: Int?,
        var rows: MutableList<SpuModel>?
)
