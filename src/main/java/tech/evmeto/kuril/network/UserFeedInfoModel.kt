/*
 * Holds two flags, topic and user, which are both false unless set.
 */
package tech.evmeto.kuril.network

data class UserFeedInfoModel(
    val topic: Boolean = false,
    val user: Boolean = false
)
