/*
 * Lists a poll's options as rows, each with a name, a vote count and a percentage bar, and reports
 * row taps through listener. getItemCount caps the list at the first three options unless
 * isShowAll is set, so the same PollModel can back either a collapsed or a full list.
 */
package tech.evmeto.kuril.utils.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.view_topic_detail_poll.view.*

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.PollModel
import tech.evmeto.libs.extension.onClick

class FeedVoteAdapter(val pollModel: PollModel, val isShowAll: Boolean = false
) : RecyclerView.Adapter<FeedVoteAdapter.ViewHolder>() {
  
  /**
   * The click lambda reads this when the row is tapped, not when it is bound, so a listener
   * assigned after binding still receives clicks.
   */
  var listener: OnVoteClickListener? = null
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view =
        LayoutInflater.from(parent.context).inflate(R.layout.view_topic_detail_poll, parent, false)
    return ViewHolder(view)
  }
  
  override fun getItemCount(): Int {
    return if (pollModel.options.size <= 3 || isShowAll) {
      pollModel.options.size
    } else {
      3
    }
  }
  
  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val model = pollModel.options[position]
    holder.tvName.text = model.name
    holder.tvCount.text = "${model.count}票"
    // A non-zero count means the total is positive, so the divisor is never zero. The integer
    // division truncates, so counts of 1 and 2 give bars of 33 and 66.
    if (model.count != 0) {
      holder.pbPoll.progress = model.count * 100 / pollModel.options.sumBy { it.count }
    }
    holder.itemView.onClick {
      listener?.onVoteClick(pollModel, model.name)
    }
  }
  
  inner class ViewHolder(val view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(
      view) {
    val pbPoll: ProgressBar = view.poll_pb
    val tvName: TextView = view.poll_vote_name
    val tvCount: TextView = view.poll_vote_count
  }
  
}
