/*
 * Turns one product's transaction pages into lifecycle-aware LiveData for the activity.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.OnlineTransactionsListModel

class AllTransactionViewModel : BaseViewModel() {
    /**
     * Each call makes a new factory and LiveData. Pages hold 10 rows, and with placeholders off
     * the list holds only loaded rows. Loads run in viewModelScope, so they are cancelled when the
     * view model is cleared.
     */
    fun getTransactionListData(productId: String): LiveData<PagedList<OnlineTransactionsListModel.Row>> {
        val config = PagedList.Config.Builder()
            //设置不使用占位符
            .setEnablePlaceholders(false)
            .setPageSize(10)
            .build()
        val data =
            LivePagedListBuilder<Int, OnlineTransactionsListModel.Row>(SpuTransactionFactory(viewModelScope, productId), config)
                .build()
        return data
    }
}
