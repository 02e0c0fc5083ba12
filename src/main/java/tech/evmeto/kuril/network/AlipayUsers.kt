/*
 * Holds three mutable strings, userId, platform and circle, all required at construction.
 */
package tech.evmeto.kuril.network

data class AlipayUsers(
    var userId: String,
    var platform: String,
    var circle: String
)
