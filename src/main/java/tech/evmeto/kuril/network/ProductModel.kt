/*
 * Holds one product's fields, with getters that find named entries in specValues and turn price
 * into a number.
 */
package tech.evmeto.kuril.network

data class ProductModel(
    var id: String? = null,
    var price: String? = null,
    var remark: String? = null,
    var name: String? = null,
    var specValues: List<SpecValueModel?>? = null,
    var attachments: List<ProfileFeedPostAttachmentModel>? = null,
    var seller: UserInfoModel? = null,
    var spu: SpuModel? = null,
    var spuId: String? = null,
    var checked: Boolean = false
) {
    /**
     * first throws when no entry matches, so a missing entry gives an empty string, but null
     * specValues gives null.
     */
    val source: String? get() {
        return try {
            specValues?.first { it?.name == "来源" }?.value
        } catch (e: Exception) {
            ""
        }
    }

    val status: SpecValueModel? get() {
        return try {
            specValues?.first { it?.name == "状态" }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Throws if price is null or not numeric; "12.5" gives 12.5.
     */
    val priceFloat: Double get() {
        return price!!.toDouble()
    }
}
