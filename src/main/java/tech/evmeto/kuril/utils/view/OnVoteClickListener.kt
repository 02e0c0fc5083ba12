package tech.evmeto.kuril.utils.view

import tech.evmeto.kuril.network.PollModel

/**
 * 投票点击事件
 */
interface OnVoteClickListener {
    /**
     * Gives the poll and the option voted for.
     */
    fun onVoteClick(data: PollModel, voteTo: String)
}
