/*
 * Shows a list of header views above the rows of another ConversationListAdapter. Headers take
 * positions 0 to headersCount-1 and get view types counted up from BASE_ITEM_TYPE_HEADER. Every
 * later position is shifted down by headersCount and handed to the wrapped adapter for view type,
 * creation and binding.
 */
package tech.evmeto.kuril.utils.recyclerview

import android.view.View
import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class ConversationHeaderDecorator(private val adapter: ConversationListAdapter) : ConversationListAdapter() {

    companion object {
        /**
         * [SparseArray] 的 key 是整型。
         * 所以有了这个巧妙的设计：
         * [BASE_ITEM_TYPE_HEADER] 是一个很大的值，防止跟 [adapter] 的 getItemViewType(position) 的返回值冲突。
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
        // Keys grow with the count, so the first header gets 100000 and the second 100001; keeping
        // them ascending lets keyAt(position) in getItemViewType return the header at that
        // position.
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
        return adapter.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderViewPos(position)) {
            // With two headers, position 5 maps to the wrapped adapter's position 3.
            mHeaderViews.keyAt(position)
        } else adapter.getItemViewType(position - headersCount)
    }

    private val realItemCount: Int
        get() = adapter.itemCount

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int) {

        if (isHeaderViewPos(position)) {
            // Header views are shown as given and never bound.
            return
        }
        adapter.onBindViewHolder(holder, position - headersCount)
    }

    override fun getItemCount(): Int {
        return headersCount + realItemCount
    }
}
