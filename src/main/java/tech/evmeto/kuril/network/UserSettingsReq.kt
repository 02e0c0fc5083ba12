/*
 * Mirrors the settings model as a request body, but block-list entries cannot be null.
 */
package tech.evmeto.kuril.network

/**
 * 用户申请设置项
 */
data class UserSettingsReq(
	var blackList: List<Black>? = null,
	var expressStrategy: ExpressStrategy? = null,
	var meta: Meta? = null,
	var saleDescription: String? = null,
	var wishListDescription: String? = null
) {
	/**
	 * Nested classes have no defaults, so every field must be passed, even if null.
	 */
	data class Black(
			var avatar: String?,
			var id: String?,
			var nickName: String?
	)

	data class ExpressStrategy(
			// 默认运费（元），元
			var defaultFee: String?,
			// 包邮件数
			var productCountForFree: Int?,
			// 包邮金额（元）
			var productPriceForFree: Int?,
			// 备注
			var remark: String?
	)

	data class Meta(
			// 联系方式
			var contactInfo: String?
	)
}
