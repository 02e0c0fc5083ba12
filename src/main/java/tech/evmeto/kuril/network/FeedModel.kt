/*
 * Holds one feed item as a single Room row in table "feed": shared fields first, then fields used
 * only by article, question or poll items, with nested classes for their sub-objects. Every
 * constructor parameter has a default, so the class can be built with no arguments.
 */
package tech.evmeto.kuril.network

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "feed")
data class FeedModel(
    @PrimaryKey var id: String = "",
    var topicId: String? = null,
    var feedType: String = "",
    //其他
    var indexInResponse: Int = -1,

    var attachments: MutableList<AttachmentModel>? = null,
    var autoReviewStatus: String? = null,
    var circleId: String? = null,
    var commentCount: Int? = null,
    var content: String? = null,
    var cover: String? = null,
    var createdAt: String? = null,
    var creatorId: String? = null,
    var creator: UserInfoModel? = null,
    var deletedAt: String? = null,
    var dislikeCount: Int? = null,
    @Ignore var flags: List<Any>? = null,
    var likeCount: Int? = null,
    var points: Int? = null,
    var privacy: String? = null,
    var reviewStatus: String? = null,
    var score: Int? = null,
    var status: String? = null,
    var summary: String? = null,
    var type: String? = null,
    var updatedAt: String? = null,
    var voteCount: Int? = null,
    //文章特有
    var title: String? = null,
    //问答特有
    var postCount: Int? = null,
    var topic: Topic? = null,
    var poll: Any? = null,
    var posts : MutableList<Post>? = null
){
    /**
     * Every field is nullable but has no default, so each one must be passed when a Topic is
     * built.
     */
    data class Topic(
        var type: String?,
        var title: String?,
        var content: String?,
    )
    /**
     * poll is a val, unlike the other fields, so it cannot be reassigned after a Post is built.
     */
    data class Post(
        var summary: String?,
        var content: String?,
        var attachments: MutableList<AttachmentModel>? = null,
        var creator: UserInfoModel? = null,
        val poll: MutableList<PostPoll>? = null
    )

    //投票特有
    data class Poll(
        var id: String? = null,
        var topicId: String? = null,
        var title: String? = null,
        var options: MutableList<OptionModel>? = null,
        var maxVoteOptionCount: Int? = null,
    )
    /**
     * Pairs a poll id with the name of an option in that poll.
     */
    data class PostPoll(
        var pollId: String? = null,
        var optionName: String? = null,
    )

}
