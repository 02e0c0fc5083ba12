/*
 * Request body holding the single import express id to receive.
 */
package tech.evmeto.kuril.network

data class ReceiveExpressReq(val importExpressId: String)
