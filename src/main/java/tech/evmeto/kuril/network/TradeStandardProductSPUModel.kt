/*
 * Carries an SPU's name, images and tag, reusing TradeCategoryModel's nested types.
 */
package tech.evmeto.kuril.network

data class TradeStandardProductSPUModel(
    var name: String?,
    var images: List<String>?,
    var imgs: TradeCategoryModel.SpuImgs?,
    var mainTag: TradeCategoryModel.MainTag?
)
