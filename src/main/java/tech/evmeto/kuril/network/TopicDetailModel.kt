package tech.evmeto.kuril.network

/**
 * A topic's header: text, creator, images, tags, labels and an optional poll.
 */
data class TopicDetailModel(
    var id: String? = null,
    var title: String? = null,
    var type: String? = null,
    var content: String? = null,
    var postCount: Int? = null,
    var creatorId: String? = null,
    var creator: UserInfoModel? = null,
    var attachments: List<AttachmentModel>? = null,
    var tags: List<TradeTagModel>? = null,
    var labels: List<TopicDetailLabelModel>? = null,
    var poll: PollModel? = null
) {
    /**
     * A label that filters the topic's posts; its text is the title.
     */
    data class TopicDetailLabelModel(
        var title: String? = null,
        var relatedType: String? = null,
        var relatedId: String? = null
    ) {
        override fun toString(): String = title ?: ""
    }
}
