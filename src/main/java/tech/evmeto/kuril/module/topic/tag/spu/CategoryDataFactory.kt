/*
 * Hands paging a fresh CategoryListDataSource on each create call, each sharing the same coroutine
 * scope, tag id and optional attribute filters.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.TradeCategoryModel

class CategoryDataFactory(
  val viewModelScope: CoroutineScope,
  val tagId: String,
  val attrs: Array<String>? = null
) : DataSource.Factory<Int, TradeCategoryModel>() {

  override fun create(): DataSource<Int, TradeCategoryModel> =
      CategoryListDataSource(viewModelScope, tagId, attrs)
}
