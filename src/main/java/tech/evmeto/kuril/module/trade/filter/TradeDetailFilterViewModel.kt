/*
 * Builds the repository's paged LiveData once, at construction, so every getFilterList call
 * returns that same instance instead of starting a new query.
 */
package tech.evmeto.kuril.module.trade.filter

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.trade.filter.repository.TradeFilterRepository

class TradeDetailFilterViewModel(repository: TradeFilterRepository<Any>) : BaseViewModel() {
    private val filterList: LiveData<PagedList<Any>> = repository.getFilterList()

    fun getFilterList(): LiveData<PagedList<Any>> = filterList
}
