/*
 * Holds one standard product record, nesting its SPU summary and owner brief alongside prices kept
 * as strings.
 */
package tech.evmeto.kuril.network

/**
 * Every property is a nullable var without a default, so construction needs all 25 arguments, with
 * null for unknowns; generated equals and copy cover all of them.
 */
data class TradeStandardProductModel(
    var flags: List<String>?,
    var id: String?,
    var spuId: String?,
    var specValues: List<SpecValueModel>?,
    var ownerId: String?,
    var hostable: Boolean?,
    var price: String?,
    var priceMin: String?,
    var price24h: String?,
    var price7d: String?,
    var sales7d: Double?,
    var sellingAmount: Int?,
    var name: String?,
    var description: String?,
    var images: List<String>?,
    var attachments: List<AttachmentModel>?,
    var warehouseLocation: String?,
    var transformableProductIds: List<String>?,
    var createdAt: String?,
    var updatedAt: String?,
    var forceDeliverDays: Int?,
    var productId: String?,
    var date: String?,
    var spu: TradeStandardProductSPUModel?,
    var owner: UserInfoBriefModel?,
)
