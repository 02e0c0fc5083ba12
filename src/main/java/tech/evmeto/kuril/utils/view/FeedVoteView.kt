/*
 * Chooses between two poll displays: for three or more options, a RecyclerView backed by
 * FeedVoteAdapter; otherwise vote_battle_view, which receives the poll directly. When there are
 * more than three options, a label shows the total. If isMoreClickable is set, tapping that label
 * swaps in an adapter that shows every option and then hides the label.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.view_vote_list.view.*

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.PollModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class FeedVoteView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) :
  LinearLayout(context, attributeSet) {
  
  /**
   * setData copies this into each adapter and into the battle view, so it must be assigned before
   * setData; a later change does not reach them.
   */
  var listener: OnVoteClickListener? = null
  
  init {
    LayoutInflater.from(context).inflate(R.layout.view_vote_list, this, true)
  }
  
  fun setData(pollModel: PollModel, isMoreClickable: Boolean = false) {
    if (pollModel.options.size >= 3) {
      vote_more_option_ll.visible()
      vote_battle_view.gone()
      vote_list_rv.layoutManager = LinearLayoutManager(context)
      vote_list_rv.adapter =
          FeedVoteAdapter(pollModel, false).also { it.listener = this@FeedVoteView.listener }
      if (pollModel.options.size > 3) {
        vote_count_tv.visible()
        vote_count_tv.text = "全部${pollModel.options.size}选项"
        if (isMoreClickable) {
          // Expand to show every option once the count label is tapped
          vote_count_tv.onClick {
            vote_list_rv.layoutManager = LinearLayoutManager(context)
            vote_list_rv.adapter =
                FeedVoteAdapter(pollModel, true).also { it.listener = this@FeedVoteView.listener }
            vote_count_tv.gone()
          }
        }
      } else {
        // Exactly three options already fit in the collapsed list, so no expand label is needed.
        vote_count_tv.gone()
      }
    } else {
      vote_more_option_ll.gone()
      vote_battle_view.visible()
      vote_battle_view.listener = this@FeedVoteView.listener
      vote_battle_view.setData(pollModel)
    }
  }
}
