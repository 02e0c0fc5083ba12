/*
 * Builds a paged live list of shelf rows for one tag. A nested factory creates a
 * TradeShelvesDataSource for each load, with ten rows per page and no placeholders.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.trade.filter.dataSource.TradeShelvesDataSource
import tech.evmeto.kuril.network.ShelvesListModel

class TradeShelvesRepository(
    val viewModelScope: CoroutineScope,
    val tagId: String
) : TradeFilterRepository<ShelvesListModel.Row> {
    override fun getFilterList(): LiveData<PagedList<ShelvesListModel.Row>> {
        return LivePagedListBuilder(
            TradeShelvesDataFactory(viewModelScope, tagId),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }

    /**
     * The constructor parameters shadow the outer class's properties of the same names, so create
     * uses the values passed here, which getFilterList sets from the outer ones.
     */
    inner class TradeShelvesDataFactory(
        val viewModelScope: CoroutineScope,
        val tagId: String
    ) : DataSource.Factory<Int, ShelvesListModel.Row>() {
        override fun create(): DataSource<Int, ShelvesListModel.Row> {
            return TradeShelvesDataSource(viewModelScope, tagId)
        }
    }
}
