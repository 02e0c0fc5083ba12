/*
 * Supplies the balance screen with a one-shot balance total from the API and a paged list of
 * balance records that is built on demand.
 */
package tech.evmeto.kuril.module.mine.balance

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.BalanceRecordListModel
import tech.evmeto.kuril.network.RetrofitRequest

class MyBalanceViewModel: BaseViewModel() {

    //余额收支记录
    var balanceRecordData: LiveData<PagedList<BalanceRecordListModel.Row>>? = null

    val balanceData: LiveData<String> = liveData {
        // Runs when first observed. A null total emits nothing.
        RetrofitRequest.apiService.getBalance().total?.let { emit(it) }
    }

    /**
     * 获取余额收支记录
     */
    fun getBalanceRecord() {
        // Loads pages of 10 rows without placeholders, so the list grows only as pages load. Each
        // call replaces balanceRecordData with a fresh source.
        val pagedListConfig = PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
        balanceRecordData = LivePagedListBuilder<Int, BalanceRecordListModel.Row>(
            BalanceRecordFactory(viewModelScope), pagedListConfig).build()
    }

}
