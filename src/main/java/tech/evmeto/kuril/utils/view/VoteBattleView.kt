/*
 * Shows a two-option poll as a split bar. It sets each option's name and vote count, shows a check
 * mark on each option the user voted for, and places a guideline at the left side's share of the
 * votes. Tapping either side's bar or label sends the poll and that side's option name to the
 * listener.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.PollModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class VoteBattleView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Read at tap time, so it can be set before or after setData. Taps do nothing while it is
     * null.
     */
    var listener: OnVoteClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_vote_battle, this, true)
    }

    fun setData(pollModel: PollModel) {
        // options needs at least two entries. Index 0 is the left (red) side, index 1 is the right
        // (green) side, and any others are ignored.
        val leftModel = pollModel.options[0]
        val rightModel = pollModel.options[1]
        findViewById<TextView>(R.id.vote_battle_left_content_tv).text = leftModel.name
        findViewById<TextView>(R.id.vote_battle_right_content_tv).text = rightModel.name
        findViewById<TextView>(R.id.vote_battle_left_count_tv).text = "${leftModel.count}票"
        findViewById<TextView>(R.id.vote_battle_right_count_tv).text = "${rightModel.count}票"

        // The two flags are checked separately, so both marks can show at once.
        if (leftModel.hasVoted) {
            findViewById<ImageView>(R.id.vote_battle_red_checked_iv).visible()
        } else {
            findViewById<ImageView>(R.id.vote_battle_red_checked_iv).gone()
        }

        if (rightModel.hasVoted) {
            findViewById<ImageView>(R.id.vote_battle_green_checked_iv).visible()
        } else {
            findViewById<ImageView>(R.id.vote_battle_green_checked_iv).gone()
        }

        // This branch also wins when both counts are zero. The guideline goes to 0 and the right
        // side gets the full shape, so an empty poll shows all green.
        if (leftModel.count == 0) {
            findViewById<Guideline>(R.id.vote_battle_guideline).setGuidelinePercent(0f)
            findViewById<View>(R.id.vote_battle_right_view).setBackgroundResource(R.drawable.shape_vote_battle_green_full)
        } else if (rightModel.count == 0) {
            findViewById<Guideline>(R.id.vote_battle_guideline).setGuidelinePercent(1f)
            findViewById<View>(R.id.vote_battle_left_view).setBackgroundResource(R.drawable.shape_vote_battle_red_full)
        } else {
            findViewById<View>(R.id.vote_battle_right_view).setBackgroundResource(R.drawable.shape_vote_battle_green)
            findViewById<View>(R.id.vote_battle_left_view).setBackgroundResource(R.drawable.shape_vote_battle_red)
            // Multiplying by 1f makes this float division. For example, 3 left and 1 right give
            // 0.75, so the split sits three quarters across. Neither count is zero here, so the
            // divisor is never zero.
            val percent = leftModel.count * 1f / (leftModel.count + rightModel.count)
            findViewById<Guideline>(R.id.vote_battle_guideline).setGuidelinePercent(percent)
        }

        // Both the bar and the label of each side report the same option name.
        setListener(findViewById(R.id.vote_battle_left_view), pollModel, leftModel.name)
        setListener(findViewById(R.id.vote_battle_left_content_tv), pollModel, leftModel.name)
        setListener(findViewById(R.id.vote_battle_right_view), pollModel, rightModel.name)
        setListener(findViewById(R.id.vote_battle_right_content_tv), pollModel, rightModel.name)
    }

    private fun setListener(view: View, pollModel: PollModel, name: String) {
        view.onClick {
            listener?.onVoteClick(pollModel, name)
        }
    }
}
