/*
 * Poll with its topic, option list and maximum vote option count.
 */
package tech.evmeto.kuril.network

data class PollModel(
    val id: String,
    val title: String,
    val topicId: String,
    val maxVoteOptionCount: Int,
    val options: List<OptionModel>,
)
