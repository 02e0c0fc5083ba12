/*
 * Builds a new UserProductDataSource on each create call with the same scope, user id and
 * selection; the cast widens its Int key type to the factory's Any key.
 */
package tech.evmeto.kuril.module.mine.homepage.products

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.ProductModel

class UserProductDataSourceFactory(
    private val viewModelScope: CoroutineScope,
    private val userId: String,
    private val selectedList: ArrayList<String>? = null
) : DataSource.Factory<Any, ProductModel>() {

    @Suppress("UNCHECKED_CAST")
    override fun create(): DataSource<Any, ProductModel> {
        return UserProductDataSource(viewModelScope, userId, selectedList) as DataSource<Any, ProductModel>
    }
}
