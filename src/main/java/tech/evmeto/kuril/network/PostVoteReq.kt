/*
 * Carries one vote as an Int that defaults to TYPE_CANCLE (0); the companion sets TYPE_LIKE to 1
 * and TYPE_UNLIKE to -1.
 */
package tech.evmeto.kuril.network

data class PostVoteReq(
    val voteType: Int = TYPE_CANCLE
) {
    companion object {
        const val TYPE_LIKE =1

        const val TYPE_UNLIKE = -1

        const val TYPE_CANCLE = 0


    }
}
