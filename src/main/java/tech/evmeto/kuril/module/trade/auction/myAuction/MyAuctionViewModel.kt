/*
 * Holds the paged auction records for the my-auction screen. The list is built on demand from a
 * MyAuctionFactory bound to viewModelScope, loading ten items per page without placeholders.
 */
package tech.evmeto.kuril.module.trade.auction.myAuction

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.AuctionsListModel

class MyAuctionViewModel : BaseViewModel() {

    /**
     * Stays null until getAuctionsList runs. Each call swaps in a new LiveData, so observers have
     * to attach to the new instance.
     */
    var auctionData: LiveData<PagedList<AuctionsListModel.Data.Item>>? = null

    // 竞拍记录 实现请求数据和布局驱动
    fun getAuctionsList() {
        // 竞拍记录
        val auctionsDataFactory = MyAuctionFactory(viewModelScope)
        // 分页
        auctionData = LivePagedListBuilder(
            auctionsDataFactory,
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }


    companion object {
        const val FOLLOW = "follow"
        const val JOINING = "joining"
        const val FAILED = "failed"
        /**
         * A mutable companion value shared by every instance, starting at JOINING.
         */
        var TYPE = JOINING
    }
}
