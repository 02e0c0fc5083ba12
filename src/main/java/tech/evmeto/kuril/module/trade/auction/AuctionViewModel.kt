/*
 * Builds a paged auction list and loads the auction tab configuration. Status and sort order live
 * in the companion object, so all instances share them. getAuctionsList uses their current values
 * and replaces auctionData with a new LiveData, so observers must re-attach after each call.
 * getDefaultConfig fills the tab lists, then signals through defaultConfigData.
 */
package tech.evmeto.kuril.module.trade.auction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.aries.ui.view.tab.listener.CustomTabEntity
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.network.DefaultConfigModel
import tech.evmeto.kuril.network.RetrofitRequestConfig
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.libs.extension.launch

class AuctionViewModel : BaseViewModel() {
    companion object {
        /**
         * Shared by all instances and kept across screens.
         */
        var status: String = "open"
        var sortBy: String = "finishtime"
        /**
         * Unlike status and sortBy, tag is not reset when a new instance starts.
         */
        var tag: String = "jingpin"
    }

    init {
        // A new screen starts from the default sort, not the one a last visit picked.
        sortBy = "finishtime"; status = "open"
    }

    var auctionData: LiveData<PagedList<AuctionsListModel.Data.Item>>? = null

    var tagId: String? = null
    fun getAuctionsList(
        tags: String? = null,
        userId: String? = null,
        spuId: String? = null,
        productId: String? = null
    ) {
        // Status and sort order are captured here, so later changes take effect only when this
        // runs again.
        auctionData = LivePagedListBuilder(
            AuctionFactory(
                viewModelScope,
                tags,
                status,
                userId,
                sortBy,
                spuId,
                productId
            ), PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }

    val defaultConfigData = MutableLiveData<Boolean>()
    val tabs = ArrayList<CustomTabEntity>()
    val auctionTabs = mutableListOf<DefaultConfigModel.AuctionTab>()
    fun getDefaultConfig() {
        launch({
            RetrofitRequestConfig.apiService.getDefaultConfig().auctionTabs?.let { data ->
                auctionTabs.clear()
                auctionTabs.addAll(data)
                tabs.clear()
                // Tabs follow the order of auctionTabs, and a null entry or title yields an empty
                // title.
                tabs.addAll(data.map {
                    TabEntity(
                        it?.title ?: ""
                    )
                })
                defaultConfigData.value = true
            }
        }, {
            it.printStackTrace()
        })
    }
}
