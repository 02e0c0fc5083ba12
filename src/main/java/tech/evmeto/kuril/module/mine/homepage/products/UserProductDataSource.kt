/*
 * Loads one user's on-sale products for a positional paging list, fetching each page in a
 * coroutine on the given scope. Both load methods ask the API for PAGE_SIZE rows, and loadRange
 * also passes the requested start position. Both then reorder the page the same way: rows whose id
 * is in selectedList are marked checked and moved, in their original row order, to the front of
 * that page. A failed request or null rows delivers no result.
 */
package tech.evmeto.kuril.module.mine.homepage.products

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.evmeto.kuril.module.mine.MineFragment
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.network.RetrofitRequest

class UserProductDataSource(
    private val coroutineScope: CoroutineScope,
    private val userId: String,
    private val selectedList: ArrayList<String>? = null
) : PositionalDataSource<ProductModel>() {

    companion object {
        /**
         * Used as the row count for every request in both loads, whatever sizes params carries.
         */
        val PAGE_SIZE: Int = 1000
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<ProductModel>
    ) {
        coroutineScope.launch {
            val data = try {
                RetrofitRequest.apiService.getProductsList(
                    userId,
                    MineFragment.ON_SALE,
                    PAGE_SIZE
                )
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
                return@launch
            }
            // rows may be null; the else branch then skips the callback, so nothing is delivered.
            val total = data.rows

            // 如果选中列表不为空，我们需要调整数据集，把选中的项目放到前面
            if (total != null && selectedList != null) {
                // Example: rows [A, B, C] with selectedList [C, A] gives selectedItems [A, C], so
                // the delivered page is [A, C, B] with A and C checked; the order follows the
                // rows, not selectedList.
                val selectedItems = mutableListOf<ProductModel>()
                total.forEach {
                    if (selectedList.contains(it.id)) {
                        selectedItems.add(it)
                    }
                }
                // 从总列表中移除所有选中的项目
                total.removeAll(selectedItems)
                selectedItems.forEach {
                    it.checked = true
                }
                // 将选中的项目添加到列表顶部
                total.addAll(0, selectedItems)

                // The page is reported as starting at position 0, with no total count.
                callback.onResult(total.toList(), 0)
            } else {
                total?.let {
                    callback.onResult(it.toList(), 0)
                }
            }

        }
    }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<ProductModel>) {
        coroutineScope.launch {
            val data = try {
                RetrofitRequest.apiService.getProductsList(
                    userId,
                    MineFragment.ON_SALE,
                    PAGE_SIZE,
                    params.startPosition,
                )
            } catch (e: Exception) {
                // The request failed; no rows are delivered for this load.
                return@launch
            }

            val total = data.rows

            // Same reordering as loadInitial, but it works only within this page, so selected
            // items that arrive on other pages stay on those pages.
            if (total != null && selectedList != null) {
                val selectedItems = mutableListOf<ProductModel>()
                total.forEach {
                    if (selectedList.contains(it.id)) {
                        selectedItems.add(it)
                    }
                }
                // 从总列表中移除所有选中的项目
                total.removeAll(selectedItems)
                selectedItems.forEach {
                    it.checked = true
                }
                // 将选中的项目添加到列表顶部
                total.addAll(0, selectedItems)

                callback.onResult(total.toList())
            } else {
                total?.let {
                    callback.onResult(it.toList())
                }
            }

        }
    }
}
