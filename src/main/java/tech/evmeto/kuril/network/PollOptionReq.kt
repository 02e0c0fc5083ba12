/*
 * Option in a vote request, identified by its name alone.
 */
package tech.evmeto.kuril.network

data class PollOptionReq(
    val name: String,
)
