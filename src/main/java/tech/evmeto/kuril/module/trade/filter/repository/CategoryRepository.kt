/*
 * Builds a paged live list of trade categories for one tag. CategoryDataFactory receives the tag
 * and a single "mainTag" entry, and pages hold ten items without placeholders.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.topic.tag.spu.CategoryDataFactory
import tech.evmeto.kuril.network.TradeCategoryModel

class CategoryRepository(
    val viewModelScope: CoroutineScope,
    val tagId: String
) : TradeFilterRepository<TradeCategoryModel> {
    /**
     * Each call creates a separate LiveData and factory, so repeated calls do not share loaded
     * pages.
     */
    override fun getFilterList(): LiveData<PagedList<TradeCategoryModel>> {
        return LivePagedListBuilder(
            CategoryDataFactory(
                viewModelScope,
                tagId,
                arrayOf("mainTag")
            ),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }
}
