/*
 * Pairs a nullable send-permission flag with a nullable reason string.
 */
package tech.evmeto.kuril.network

data class SendStateResultModel(val canSend: Boolean?, val reason: String?)
