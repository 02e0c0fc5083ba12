/*
 * Builds a paged live list of feed items from FeedChaowanDataSource, which receives only the
 * coroutine scope, through an anonymous factory. TradeFilterRepositoryFactory also uses this
 * repository for any filter type it does not match.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.trade.filter.FeedChaowanDataSource
import tech.evmeto.kuril.network.FeedsChaowanItem

class CategorySpuRepository(
    val viewModelScope: CoroutineScope,
    val tagId: String
) : TradeFilterRepository<FeedsChaowanItem> {
    override fun getFilterList(): LiveData<PagedList<FeedsChaowanItem>> {
        return LivePagedListBuilder(
            object : DataSource.Factory<Int, FeedsChaowanItem>() {
                // Builds a fresh data source on every call. The paging library asks for one on the
                // first load and again after each invalidation.
                override fun create(): DataSource<Int, FeedsChaowanItem> {
                    return FeedChaowanDataSource(viewModelScope)
                }

            },
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }
}
