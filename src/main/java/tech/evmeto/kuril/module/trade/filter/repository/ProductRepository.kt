/*
 * Builds a paged live list of products for one tag through ProductFactory, with ten items per page
 * and no placeholders.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.topic.tag.product.ProductFactory
import tech.evmeto.kuril.network.ProductModel

class ProductRepository(
    val viewModelScope: CoroutineScope,
    val tagId: String
) : TradeFilterRepository<ProductModel> {
    override fun getFilterList(): LiveData<PagedList<ProductModel>> {
        // The tag is converted with toLong inside this call, so a non-numeric tagId makes
        // getFilterList throw NumberFormatException rather than return an empty list.
        return LivePagedListBuilder(
            ProductFactory(
                viewModelScope,
                arrayOf(tagId.toLong())
            ),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }
}
