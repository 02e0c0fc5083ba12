/*
 * Holds message content in which every field is optional and defaults to null, so one type can
 * carry text, media or order fields; readers must null-check whichever fields a given message
 * uses.
 */
package com.tencent.qcloud.tim.uikit.modules.message

data class Payload(
    val text: String? = null,
    val url: String? = null,
    val snapshot: String? = null,
    val second: String? = null,
    val title: String? = null,
    val content: String? = null,
    val type: String? = null,
    val ui: OrderUi? = null,
    val id: String? = null,
    val buyerId: String? = null,
    val sellerId: String? = null,
    val totalPrice: String? = null,
    val status: String? = null,
    val statusReason: String? = null,
    val products: List<OrderProduct>? = null
) {
    data class OrderUi(
        val title: String? = null
    )

    data class OrderProduct(
        val name: String? = null,
        val images: List<String>? = null
    )
}
