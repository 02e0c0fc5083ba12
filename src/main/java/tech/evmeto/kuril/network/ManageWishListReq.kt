/*
 * Request carrying one action string and an array of item strings.
 */
package tech.evmeto.kuril.network

data class ManageWishListReq (val action: String, val items: Array<String>) {}
