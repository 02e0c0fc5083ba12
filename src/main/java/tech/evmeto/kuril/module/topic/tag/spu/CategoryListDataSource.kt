/*
 * Loads trade categories for one tag in pages. Each request runs as a coroutine in the given scope
 * and hands its rows to the paging callback. tagId must parse as a Long.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import androidx.paging.PositionalDataSource
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TradeCategoryModel
import tech.evmeto.libs.extension.launchThrowException

class CategoryListDataSource constructor(
  val viewModelScope: CoroutineScope,
  val tagId: String,
  val attrs: Array<String>?,
) : PositionalDataSource<TradeCategoryModel>() {

  override fun loadRange(
    params: LoadRangeParams,
    callback: LoadRangeCallback<TradeCategoryModel>
  ) {
    viewModelScope.launchThrowException {
      // The requested start position is sent as the offset, so the server page lines up with the
      // list position.
      RetrofitRequest.apiService.getCategories(tagId.toLong(), offset = params.startPosition, attrs = attrs)
        .rows?.let {
          callback.onResult(it)
        }
    }
  }

  override fun loadInitial(
    params: LoadInitialParams,
    callback: LoadInitialCallback<TradeCategoryModel>
  ) {
    viewModelScope.launchThrowException {
      // The first page is loaded from offset 0, so no offset is passed.
      RetrofitRequest.apiService.getCategories(tagId.toLong(), attrs = attrs)
        .let { resp ->
          resp.rows?.let {
            // Position 0 marks these rows as the start of the list.
            callback.onResult(it, 0)
          }
          // The total count is posted even when rows is null, and falls back to 0 when the
          // response has no count.
          LiveEventBus
            .get<Int>("tag_spu_category_count")
            .post(resp.count ?: 0)
        }
    }
  }
}
