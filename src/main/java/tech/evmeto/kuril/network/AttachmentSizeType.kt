package tech.evmeto.kuril.network

/**
 * Wraps a nullable size-type string, with companion constants for its values.
 */
data class AttachmentSizeType(var sizeType: String?) {
    companion object {
        const val W1H1 = "w1h1"
        const val W3H4 = "w3h4"
        const val W4H3 = "w4h3"
    }
}
