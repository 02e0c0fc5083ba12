package tech.evmeto.kuril.module.trade.pay

/**
 * Alipay's answer to PayTask.payV2: resultStatus ("9000" paid, other codes not paid), result (the
 * result text to verify) and memo (the reason shown when it failed). Missing keys read as null.
 */
class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
