/*
 * Shows a paged list of topic posts plus a trailing footer row, choosing the post layout from the
 * type string given at construction. getItemCount adds one slot, getItemViewType marks the last
 * position as the footer and maps "huati" and "wenda" to their own view types, and
 * onCreateViewHolder and onBindViewHolder switch on those types. The share and action listeners
 * are copied onto each post holder when it is bound. Every registered data observer is wrapped in
 * an AdapterDataObserverProxy with the argument 1.
 */
package tech.evmeto.kuril.module.topic.detail

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.module.topic.detail.helper.OnDetailActionClickListener
import tech.evmeto.kuril.module.topic.detail.holder.PostItemHolder
import tech.evmeto.kuril.module.topic.detail.holder.PostWendaHolder
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy
import unnamed.FooterViewHolder

class DetailHeaderProxyAdapter(val type: String) :
    PagedListAdapter<TopicDetailPostModel, RecyclerView.ViewHolder>(diffCallback) {

  /**
   * For type "wenda" with 3 posts, positions 0 to 2 give 102 and position 3 gives 100. Any other
   * type falls through to super, which returns 0 and is built as a PostItemHolder.
   */
  override fun getItemViewType(position: Int): Int {
    return if (position == itemCount - 1) {
      ITEM_TYPE_FOOTER
    } else when (type) {
      "huati" -> {
        ITEM_TYPE_HUATI
      }
      "wenda" -> {
        ITEM_TYPE_WENDA
      }
      else -> {
        super.getItemViewType(position)
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      ITEM_TYPE_FOOTER -> {
        FooterViewHolder(parent)
      }
      ITEM_TYPE_HUATI -> {
        PostItemHolder(parent)
      }
      ITEM_TYPE_WENDA -> {
        PostWendaHolder(parent)
      }
      else -> {
        PostItemHolder(parent)
      }
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is FooterViewHolder) {
      holder.bindsFooter()
    } else if (holder is PostItemHolder) {
      holder.bindTo(item = getRealItem(position))
      holder.shareClickListener = shareClickListener
      // If no action listener is set, the holder keeps whatever listener it had before.
      onActionClickListener?.let { holder.setDetailActionClickListener(it) }
    } else if (holder is PostWendaHolder) {
      holder.bindTo(item = getRealItem(position))
      holder.shareClickListener = shareClickListener
      onActionClickListener?.let {
        holder.setDetailActionClickListener(it)
      }
    }
  }

  // One extra slot for the footer
  override fun getItemCount() = super.getItemCount() + 1

  private fun getRealItem(position: Int): TopicDetailPostModel? {
    return getItem(position)
  }

  /**
   * Read only at bind time, so a change reaches rows only when they are rebound.
   */
  var shareClickListener: PostItemHolder.OnShareClickListener? = null
  override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
    // The wrapping happens for every observer, including the one RecyclerView registers when the
    // adapter is attached.
    super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, 1))
  }

  var onActionClickListener: OnDetailActionClickListener? = null
  fun setActionClickListener(listener: OnDetailActionClickListener) {
    this.onActionClickListener = listener
  }

  companion object {
    const val ITEM_TYPE_HEADER = 99
    const val ITEM_TYPE_FOOTER = 100
    const val ITEM_TYPE_HUATI = 101
    const val ITEM_TYPE_WENDA = 102

    private val diffCallback = object : DiffUtil.ItemCallback<TopicDetailPostModel>() {
      override fun areItemsTheSame(
          oldItem: TopicDetailPostModel,
          newItem: TopicDetailPostModel
      ): Boolean {
        // Both checks return false, so DiffUtil treats every post as a different item and replaces
        // all rows whenever a new list is submitted.
        return false
      }

      override fun areContentsTheSame(
          oldItem: TopicDetailPostModel,
          newItem: TopicDetailPostModel
      ): Boolean {
        return false
      }
    }
  }
}
