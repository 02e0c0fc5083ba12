package tech.evmeto.kuril.module.trade.pay

/**
 * Alipay's answer to AuthTask.authV2. resultStatus is "9000" when the flow finished; result is a
 * "key=value&key=value" text holding result_code ("200" when authorised) and auth_code. With
 * removeBrackets, the quotes around a value are dropped, so result_code="200" reads as 200.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String = rawResult?.get("resultStatus") ?: ""
    val resultCode: String?
    val authCode: String?

    init {
        val fields = (rawResult?.get("result") ?: "").split("&").mapNotNull { pair ->
            val i = pair.indexOf('=')
            if (i < 0) return@mapNotNull null
            val value = pair.substring(i + 1)
            pair.substring(0, i) to if (removeBrackets) value.removeSurrounding("\"") else value
        }.toMap()
        resultCode = fields["result_code"]
        authCode = fields["auth_code"]
    }
}
