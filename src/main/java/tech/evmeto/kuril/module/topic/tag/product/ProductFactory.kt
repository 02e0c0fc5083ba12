/*
 * Gives Paging a new ProductDataSource on each create call, built from the same scope and tag ids,
 * so an invalidated source is replaced with a fresh one.
 */
package tech.evmeto.kuril.module.topic.tag.product

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.ProductModel

class ProductFactory(
  val viewModelScope: CoroutineScope,
  val tagIds: Array<Long>
) : DataSource.Factory<Int, ProductModel>() {
  override fun create(): DataSource<Int, ProductModel> {
    return ProductDataSource(viewModelScope, tagIds)
  }
}
