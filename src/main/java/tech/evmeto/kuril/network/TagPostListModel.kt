/*
 * Extends BaseListModel with two nullable post lists, rows and data, which start as null.
 */
package tech.evmeto.kuril.network

class TagPostListModel : BaseListModel() {
    var rows: List<TopicDetailPostModel>? = null
    var data: List<TopicDetailPostModel>? = null
}
