/*
 * Shows a paged list of comments followed by one footer row. getItemCount reports one more than
 * the paged items, getItemViewType maps that last position to the footer type, and
 * onCreateViewHolder and onBindViewHolder switch on that type, so all three must agree. Taps on
 * comment rows go to the optional onCommentClick listener along with the comment at that position.
 */
package tech.evmeto.kuril.module.topic.detail

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.module.topic.detail.holder.CommentItemHolder
import tech.evmeto.kuril.network.CommentListItemModel
import tech.evmeto.libs.extension.onClick
import unnamed.FooterViewHolder

class CommentFooterProxyAdapter :
    PagedListAdapter<CommentListItemModel, RecyclerView.ViewHolder>(diffCallback) {
  /**
   * While this is null, taps on comment rows do nothing.
   */
  var onCommentClick: OnCommentClick? = null

  override fun getItemViewType(position: Int): Int {
    // With 5 comments itemCount is 6, so position 5 is the footer. With no comments, position 0 is
    // the footer.
    return if (position == itemCount - 1) {
      ITEM_TYPE_FOOTER
    } else super.getItemViewType(position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      ITEM_TYPE_FOOTER -> FooterViewHolder(parent)
      else -> CommentItemHolder(parent)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is FooterViewHolder) {
      holder.bindsFooter()
    } else if (holder is CommentItemHolder) {
      holder.bindTo(getItem(position))
    }

    // A new click lambda is set on every bind, replacing the previous one. It captures the bound
    // position and looks up the item when tapped, asserting that the item is non-null.
    if (holder is CommentItemHolder) holder.itemView.onClick {
      onCommentClick?.onClick(getItem(position)!!)
    }
  }

  // One extra slot for the footer
  override fun getItemCount() = super.getItemCount() + 1


  interface OnCommentClick {
    fun onClick(commentId: CommentListItemModel)
  }

  companion object {
    private val diffCallback = object : DiffUtil.ItemCallback<CommentListItemModel>() {
      override fun areItemsTheSame(
        oldItem: CommentListItemModel,
        newItem: CommentListItemModel
      ): Boolean {
        return oldItem.id == newItem.id
      }

      override fun areContentsTheSame(
        oldItem: CommentListItemModel,
        newItem: CommentListItemModel
      ): Boolean {
        // Only ids are compared here too, so a comment whose id is unchanged counts as identical
        // even if its other fields changed.
        return oldItem.id == newItem.id
      }
    }
    private const val ITEM_TYPE_FOOTER = 100
  }
}
