/*
 * Adds header views above this adapter's own conversation rows by subclassing
 * ConversationListAdapter rather than wrapping another instance. Headers fill the first
 * headersCount positions and use keys from BASE_ITEM_TYPE_HEADER upward as view types. Each other
 * position is shifted down by headersCount and passed to the superclass implementation.
 */
package tech.evmeto.kuril.utils.recyclerview

import android.view.View
import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ConversationHeaderListAdapter : ConversationListAdapter() {

    companion object {
        /**
         * [SparseArray] 的 key 是整型。
         * 所以有了这个巧妙的设计：
         * [BASE_ITEM_TYPE_HEADER] 是一个很大的值，防止跟 getItemViewType(position) 的返回值冲突。
         * [mHeaderViews.size()] 是一个递增的值，确保每个 ItemType 都不同。
         */
        private const val BASE_ITEM_TYPE_HEADER = 100000
    }

    // 储存ItemView的键值对
    private val mHeaderViews = SparseArrayCompat<View>()

    // 判断Item是否在HeaderView里
    private fun isHeaderViewPos(position: Int): Boolean {
        return position < headersCount
    }

    /**
     * 添加HeaderView
     *
     * @param view
     */
    fun addHeaderView(view: View?) {
        // Insertion order and key order match because the key is the current size plus 100000, so
        // keyAt can index headers by position.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view)
    }

    // HeaderView数量
    val headersCount: Int
        get() = mHeaderViews.size()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder?
        if (mHeaderViews.get(viewType) != null) {
            viewHolder = ViewHolder.createViewHolder(parent.context, mHeaderViews.get(viewType))
            return viewHolder
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderViewPos(position)) {
            mHeaderViews.keyAt(position)
        } else super.getItemViewType(position - headersCount)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int) {

        if (isHeaderViewPos(position)) {
            return
        }
        // With one header, position 1 binds the superclass's first row, index 0.
        super.onBindViewHolder(holder, position - headersCount)
    }

    override fun getItemCount(): Int {
        // The total counts headers plus the superclass's rows, so an adapter with no headers
        // reports the plain count.
        return headersCount + super.getItemCount()
    }
}
