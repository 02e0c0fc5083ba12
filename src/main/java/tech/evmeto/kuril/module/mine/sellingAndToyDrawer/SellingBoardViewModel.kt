/*
 * Loads the signed-in user's products page by page. On-sale rows become sellingList, and part of
 * them is also sorted into goodsList and boxList; off-sale rows become toyDrawerList. It also
 * fetches ads, user settings and a paged auction list. The lists are plain ArrayLists filled
 * inside coroutines, and each one's LiveData then emits the load offset, so observers read the
 * list after that signal.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.mine.MineFragment
import tech.evmeto.kuril.network.AdsReq
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.network.PublishProductReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UserSettingsModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launch

class SellingBoardViewModel : BaseViewModel() {
    val toyDrawerList = ArrayList<ProductModel>()
    /**
     * Holds the offset of the last off-sale load, not a size: 0 means the list was replaced, and
     * anything larger means a page was appended.
     */
    val toyDrawerData = MutableLiveData<Int>()
    val sellingList = ArrayList<ProductModel>()
    val sellingData = MutableLiveData<Int>()
    val goodsList = ArrayList<ProductModel>()
    val boxList = ArrayList<ProductModel>()
    val adsData = MutableLiveData<Any>()
    val userSettingsData = MutableLiveData<UserSettingsModel>()
    val sellingCountData = MutableLiveData<Int>()

    /**
     * Auctions load in pages of ten without placeholders, and MyAuctionFactory receives
     * viewModelScope to run its requests.
     */
    val myAuctionsListData: LiveData<PagedList<AuctionsListModel.Data.Item>> =
        LivePagedListBuilder(MyAuctionFactory(viewModelScope),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()).build()

    companion object {
        const val TOYS_BANNER = "toys_banner"
    }

    fun getProductList(status: String, offset: Int) {
        launch(block = {
            val uid = LoginHelper.uid
            val productListResponse =
                RetrofitRequest.apiService.getProductsList(uid, status, offset = offset)
            sellingCountData.value = productListResponse.count
            productListResponse.rows?.let {
                if (status == MineFragment.ON_SALE) {
                    // Offset 0 is a refresh, so all three lists are cleared together, which keeps
                    // goodsList and boxList drawn only from the current sellingList.
                    if (offset == 0) {
                        sellingList.clear()
                        goodsList.clear()
                        boxList.clear()
                    }
                    sellingList.addAll(it)
                    // The first spec value id sorts products: 1 goes to goods, 2 to boxes
                    it.forEach { product ->
                        product?.specValues?.getOrNull(0)?.id?.let { id ->
                            if (id == 1) {
                                goodsList.add(product)
                            } else if (id == 2) {
                                boxList.add(product)
                            }
                        }
                    }
                    // This emits only after all three lists are updated, so observers never see
                    // them half filled.
                    sellingData.value = offset
                } else if (status == MineFragment.OFF_SALE) {
                    if (offset == 0) {
                        toyDrawerList.clear()
                    }
                    toyDrawerList.addAll(it)
                    toyDrawerData.value = offset
                }
            }
        }, error = {})
    }

    fun deleteProduct(id: String) {
        // No list is refreshed here, so the deleted product stays in the local lists until a
        // reload.
        launch(block = {
            RetrofitRequest.apiService.deleteProduct(id)
        }, error = {})
    }

    fun getAds() {
        launch(block = {
            val adsReq = AdsReq(arrayOf(TOYS_BANNER), "chaowanzu")
            val adsResponse = RetrofitRequest.apiService.getAds(adsReq)
            adsData.value = adsResponse
        }, error = {})
    }

    fun getUserSettings() {
        launch(block = {
            val userSettingsResponse = RetrofitRequest.apiService.getUserSettings()
            userSettingsData.value = userSettingsResponse
        }, error = {})
    }

    fun addToyDrawer(id: String) {
        launch(block = {
            val publishProductReq = PublishProductReq(id, "OFF_SALE")
            RetrofitRequest.apiService.publishProduct(publishProductReq)
            getProductList("OFF_SALE", 0)
        }, error = {})
    }
}
