/*
 * Plain class, so it has no generated equals; optional rows and count both default to null.
 */
package tech.evmeto.kuril.network

class FollowingListModel(
    var rows: List<FollowingListItemModel>? = null,
    var count: Int? = null
)
