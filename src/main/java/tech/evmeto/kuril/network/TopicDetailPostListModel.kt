/*
 * Extends BaseListModel with a nullable list of posts that is null by default.
 */
package tech.evmeto.kuril.network

class TopicDetailPostListModel : BaseListModel() {
    var data: ArrayList<TopicDetailPostModel>? = null
}
