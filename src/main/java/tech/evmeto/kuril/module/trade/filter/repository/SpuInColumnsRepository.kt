/*
 * Builds a paged live list of SPUs for one tag. TradeFilterRepositoryFactory uses it for both the
 * three-column and four-column types, so both load the same data.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.trade.filter.factory.TradeSpuDataFactory
import tech.evmeto.kuril.network.SpuModel

class SpuInColumnsRepository(
    val viewModelScope: CoroutineScope,
    val tagId: String
) : TradeFilterRepository<SpuModel> {
    override fun getFilterList(): LiveData<PagedList<SpuModel>> {
        // Only the scope and tag are passed, so category and extra tag ids stay null and the
        // ordering stays "category".
        return LivePagedListBuilder(
            TradeSpuDataFactory(
                viewModelScope, tagId
            ),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }
}
