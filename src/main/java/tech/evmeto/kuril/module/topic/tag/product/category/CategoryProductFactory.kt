/*
 * Builds a new CategoryProductDataSource with the same scope and category id each time the paging
 * library asks for one.
 */
package tech.evmeto.kuril.module.topic.tag.product.category

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.ProductModel

class CategoryProductFactory(
    val viewModelScope: CoroutineScope,
    val id: String
) : DataSource.Factory<Int, ProductModel>() {

    override fun create(): DataSource<Int, ProductModel> {
        return CategoryProductDataSource(viewModelScope, id)
    }
}
