/*
 * Pairs a required, fixed topic id with content, attachments, labels and poll vote, which all have
 * defaults.
 */
package tech.evmeto.kuril.network

data class CactusApiPostsReq(
        val topicId: String,
        var content: String? = null,
        var attachments: MutableList<AttachmentModel> = mutableListOf(),
        var labels: List<RequestLabelModel> = mutableListOf(),
        var pollVote: PollVoteReq? = null
)
