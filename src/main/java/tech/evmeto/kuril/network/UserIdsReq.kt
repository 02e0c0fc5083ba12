/*
 * Wraps user ids in an Array, so data class equality compares array references, not contents.
 */
package tech.evmeto.kuril.network

data class UserIdsReq(
    val ids: Array<String>
)
