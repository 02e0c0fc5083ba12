package tech.evmeto.kuril.network

/**
 * One user in the following or follower list, with the follow state in both directions.
 */
data class FollowingListItemModel(
    var id: String? = null,
    var nickName: String? = null,
    var avatar: String? = null,
    var isFollowing: Boolean? = null,
    var isFollower: Boolean? = null
)
