/*
 * Holds a product listing result: an optional count plus rows, where each row is a priced, stocked
 * item with attachments, spec value IDs and a nested Spu record. Every property is nullable and
 * defaults to null, so each class can be built with no arguments.
 */
package tech.evmeto.kuril.network

data class PublishProductModel(
        var count : Int? = null,
        var rows  : List<Row>? = null
) {
    /**
     * A row carries both spuId and a nested spu with its own id, and nothing here keeps the two in
     * step.
     */
    data class Row (
            var attachments  : List<Attachment>? = null,
            var createdAt    : String? = null,
            var id           : String? = null,
            var price        : String? = null,
            var remark       : String? = null,
            var sellerId     : String? = null,
            var specValueIds : List<Int>? = null,
            var specValues   : List<Any>? = null,
            var spu          : Spu? = null,
            var spuId        : String? = null,
            var stock        : Int? = null,
            var updatedAt    : String? = null
    ) {
        data class Attachment (
                var order : Int? = null,
                var type  : String? = null,
                var url   : String? = null
        )
        data class Spu (
                var categoryId  : Int? = null,
                var description : Any? = null,
                var id          : String? = null,
                var images      : Any? = null,
                var name        : String? = null
        )
    }
}
