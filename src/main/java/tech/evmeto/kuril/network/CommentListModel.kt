/*
 * Extends BaseListModel with a nullable list of comment items, null until assigned.
 */
package tech.evmeto.kuril.network

class CommentListModel : BaseListModel() {
    var data: List<CommentListItemModel>? = null
}
