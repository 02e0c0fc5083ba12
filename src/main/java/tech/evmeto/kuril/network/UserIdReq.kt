/*
 * Wraps one user id, typed as a String rather than a number.
 */
package tech.evmeto.kuril.network

data class UserIdReq(
    val userId: String
)
