/*
 * A mutable label record whose strings default to empty and whose style defaults to one shared
 * instance.
 */
package tech.evmeto.kuril.network

open class TopicDetailPostLabelModel {
    var id = ""
    var postId = ""
    var createdAt = ""
    var key = ""
    var imageUrl = ""
    var title = ""
    var style: TopicDetailPostLabelStyleModel? = TopicDetailPostLabelStyleModel.default
    var relatedType = ""
    var relatedId = ""
}
