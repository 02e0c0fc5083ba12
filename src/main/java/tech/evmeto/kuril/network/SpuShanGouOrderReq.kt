package tech.evmeto.kuril.network

/**
 * 创建订单请求
 * @property productId 商品id
 * @property direction 方向，默认 "SELL"
 * @property price 价格
 * @property amount 数量
 * @property tagIds 标签ids
 */
data class SpuShanGouOrderReq(
    val productId: String,
    val direction: String = "SELL",// SELL
    val price: String,
    val amount: Int = 1,
    val tagIds: Array<String>? = null
)
