/*
 * Places header ViewHolders above the rows of a wrapped RecyclerView adapter while presenting
 * itself as a PagedListAdapter. View type, creation, binding and item count are all resolved
 * against the wrapped adapter after subtracting the header count, while header positions return
 * their stored holders. When this adapter is attached to a RecyclerView whose layout manager is a
 * GridLayoutManager, a span lookup stretches headers across the full row. Observers registered on
 * this adapter are wrapped in AdapterDataObserverProxy together with the header count.
 */
package tech.evmeto.kuril.utils.recyclerview

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.libs.recyclerview.AdapterDataObserverProxy

class PagingHeaderDecorator(private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    PagedListAdapter<Any, RecyclerView.ViewHolder>(DIFF_CALLBACK)  {
    companion object {
        /**
         * [SparseArray] 的 key 是整型。
         * 所以有了这个巧妙的设计：
         * [BASE_ITEM_TYPE_HEADER] 是一个很大的值，防止跟 [adapter] 的 getItemViewType(position) 的返回值冲突。
         * [mHeaderViews.size()] 是一个递增的值，确保每个 ItemType 都不同。
         */
        private const val BASE_ITEM_TYPE_HEADER = 100000

        /**
         * Both checks return false, so a diff never matches any old item to a new one and treats
         * every item as replaced.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return false
            }
        }
    }

    // 储存ItemView的键值对
    private val mHeaderViews = SparseArrayCompat<RecyclerView.ViewHolder>()

    // 判断Item是否在HeaderView里
    private fun isHeaderViewPos(position: Int): Boolean {
        return position < headersCount
    }

    /**
     * 添加HeaderView
     *
     * @param view
     */
    fun addHeaderView(view: RecyclerView.ViewHolder) {
        // The holder itself is stored, and onCreateViewHolder returns this same instance each time
        // its view type is requested.
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view)
    }

    // HeaderView数量
    private val headersCount: Int
        get() = mHeaderViews.size()


    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            // This replaces any span lookup the grid already had; for spanCount 3, header
            // positions span 3 and all others 1.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (isHeaderViewPos(position)) {
                        manager.spanCount
                    } else 1
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (mHeaderViews.get(viewType) != null) {
            return mHeaderViews.get(viewType)!!
        }
        return adapter.onCreateViewHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isHeaderViewPos(position)) {
            mHeaderViews.keyAt(position)
        } else adapter.getItemViewType(position - headersCount)
    }

    private val realItemCount: Int
        get() = adapter.itemCount

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {

        if (isHeaderViewPos(position)) {
            return
        }
        // With two headers, position 4 is bound as the wrapped adapter's position 2.
        adapter.onBindViewHolder(holder, position - headersCount)
    }

    override fun getItemCount(): Int {
        return headersCount + realItemCount
    }

    /**
     * 注册时用代理包装 observer，并传入当前 HeaderView 数量。
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // The header count is read once here, so headers added after an observer registers are not
        // part of the value that observer's proxy got.
        super.registerAdapterDataObserver(AdapterDataObserverProxy(observer, mHeaderViews.size()))
    }
}
