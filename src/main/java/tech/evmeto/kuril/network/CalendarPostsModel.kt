/*
 * Holds a count and a list of rows, each row a nested post record; every field is nullable and has
 * no default.
 */
package tech.evmeto.kuril.network

data class CalendarPostsModel(
        var count: Int?,
        var rows: List<CalendarPostModel>?
) {
    /**
     * Each row reuses UserPostsModel's nested Topic type and UserInfoModel for its creator,
     * alongside attachments and counts.
     */
    data class CalendarPostModel(
            var id: String?,
            var creatorId: String?,
            var topicId: String?,
            var createdAt: String?,
            var updatedAt: String?,
            var commentCount: Int?,
            var likeCount: Int?,
            var content: String?,
            var releaseDate: String?,
            var type: String?,
            var topic: UserPostsModel.UserPostModel.Topic?,
            var creator: UserInfoModel?,
            var attachments: List<AttachmentModel>?
    )
}
