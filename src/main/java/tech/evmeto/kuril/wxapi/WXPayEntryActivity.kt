package tech.evmeto.kuril.wxapi

/** WeChat answers a payment sent through PayManager.weChatPay by starting this activity; see WXEntryActivity. */
class WXPayEntryActivity : WXEntryActivity()
