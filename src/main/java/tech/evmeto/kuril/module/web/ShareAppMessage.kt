package tech.evmeto.kuril.module.web

/**
 * 分享小程序
 * @property title String
 * @property path String
 * @property imageUrl String
 * @constructor
 */
data class ShareAppMessage(val title: String, val path: String, val imageUrl: String)
