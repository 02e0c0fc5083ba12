/*
 * Vote request pairing a poll id with the chosen options by name.
 */
package tech.evmeto.kuril.network

data class PollVoteReq(
    val pollId: String,
    val options: List<PollOptionReq>
)
