/*
 * Holds a user's settings: block list, shipping rules, contact info and two description texts;
 * every field is nullable and defaults to null.
 */
package tech.evmeto.kuril.network

/**
 * 用户设置项
 */
data class UserSettingsModel(
	var blackList: List<Black?>? = null,
	var expressStrategy: ExpressStrategy? = null,
	var meta: Meta? = null,
	var saleDescription: String? = null,
	var wishListDescription: String? = null
) {
	data class Black(
			var avatar: String? = null,

			var id: String? = null,

			var nickName: String? = null
	)

	/**
	 * Thresholds are whole numbers, but the default fee is stored as text.
	 */
	data class ExpressStrategy(
			// 默认运费（元），元
			var defaultFee: String? = null,
			// 包邮件数
			var productCountForFree: Int? = null,
			// 包邮金额（元）
			var productPriceForFree: Int? = null,
			// 备注
			var remark: String? = null
	)

	data class Meta(
			// 联系方式
			var contactInfo: String? = null
	)
}
