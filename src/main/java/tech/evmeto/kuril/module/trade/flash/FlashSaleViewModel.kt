/*
 * Holds the state behind the flash sale list: filter and sort settings, tabs fetched from the
 * remote default config, and a paged LiveData list of bargain items. The filters live in the
 * companion, so every instance shares them, and the init block resets most of them before the
 * paged list is built. Items load in pages of 10 through BarginFactory, which is handed the
 * ViewModel's coroutine scope.
 */
package tech.evmeto.kuril.module.trade.flash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.network.BarginsListModel
import tech.evmeto.kuril.network.DefaultConfigModel
import tech.evmeto.kuril.network.RetrofitRequestConfig
import tech.evmeto.libs.extension.launch

class FlashSaleViewModel : ViewModel() {

    companion object {
        var orderBy: String = "priceMinReducedAt"
        var ownerId: String? = null

        var isInWishList: Boolean? = null

        var minPrice: Float? = null
        var maxPrice: Float? = null
        var tagIds: Array<String>? = null
    }

    init {
        // A new screen starts from its marked first tab and first sort label, not the filters a last visit left here.
        orderBy = "priceMinReducedAt"; ownerId = null; isInWishList = null; maxPrice = null; tagIds = null
    }

    val tabData = MutableLiveData<List<DefaultConfigModel.StockArea.Tab>>()
    /**
     * Tabs are published only when the config has a stockArea; on failure the error is printed and
     * tabData keeps its previous value.
     */
    fun getTabs() {
        launch({
            val stockArea = RetrofitRequestConfig.apiService.getDefaultConfig().stockArea
            if (stockArea != null)
                tabData.value = stockArea.tabs
        }) {
            it.printStackTrace()
        }
    }

    val flashList: LiveData<PagedList<BarginsListModel.BarginsListModelItem>> = LivePagedListBuilder(
        BarginFactory(viewModelScope),
        PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10)
            .build()
    ).build()
}
