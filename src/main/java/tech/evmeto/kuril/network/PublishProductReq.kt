/*
 * Gathers the fields sent to publish a product, and only status is required; every other field
 * defaults to null.
 */
package tech.evmeto.kuril.network

/*
* 发布商品
* */
data class PublishProductReq(
        val spuId: String? = null,
        //发布状态
        val status: String,
        //备注/描述
        val remark: String?= null,
        //价格
        val price: Double?= null,
        // 规格值ID数组
        val specValueIds: Array<Int>?=null,
        // 标签ID数组
        val tagIds: Array<Int>?=null,
        // 城市
        val city: String?=null,
        //附件
        val attachments: List<AttachmentModel> ?= null
) {
    /**
     * Each attachment's type defaults to "image" unless it is given.
     */
    data class AttachmentModel( var type: String = "image" , var url: String  = "")
}
