/*
 * Fetches consignment data through RetrofitRequest.apiService inside launch, whose second lambda
 * receives any failure. Results are written into plain collections (expressesList, boxMap) before
 * the matching LiveData is set, so observers can read them already updated. historyPageList stays
 * null until getHistory builds it.
 */
package tech.evmeto.kuril.module.mine.consignment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.aries.ui.view.tab.listener.CustomTabEntity

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ImportExpressesListModel
import tech.evmeto.kuril.network.OnlineProductListModel
import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.network.ReceiveExpressReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.libs.extension.launch

class ConsignmentViewModel : BaseViewModel() {

    //标签
    val tabs: ArrayList<CustomTabEntity> = arrayListOf(TabEntity("商品"), TabEntity("历史记录"))

    //用户寄物列表
    val expressesList: ArrayList<ImportExpressesListModel.Row> = ArrayList()

    //发货列表数量
    val expressesCount: MutableLiveData<Int> = MutableLiveData()

    //发起寄售商品列表
    val onlineProductData: MutableLiveData<List<OnlineProductListModel.OnlineProductModelItem>> = MutableLiveData()

    //收到快递回调
    val receiveExpressData = MutableLiveData<Boolean>()

    //按ownerId分组存放商品的map
    val boxMap = HashMap<String, ArrayList<OnlineProductListModel.OnlineProductModelItem>>()

    //历史记录
    var historyPageList: LiveData<PagedList<OnlineTransactionsListModel.Row>>? = null

    /**
     * 【获取用户寄物】
     * @offset 下标
     */
    fun getExpresses(offset: Int = 0) =
        launch({
            // Offset 0 is a refresh; the list is cleared only after this request returns, so a
            // failed refresh keeps the old rows, while any other offset appends.
            val expressesListModel = RetrofitRequest.apiService.getImportExpresses(offset = offset)

            if (offset == 0) {
                expressesList.clear()
            }
            expressesListModel.rows?.let { it ->
                expressesList.addAll(it.filter { it?.status != "SUCCESS" })
            }
            // Posted once the list is updated, as its observer redraws the rows. This is the
            // server's total, taken before filtering, so it can exceed expressesList.size when
            // some rows are SUCCESS.
            expressesCount.value = expressesListModel.count
        }, {
            // Only logged: no LiveData is set, so observers keep their previous state.
            it.printStackTrace()
        })

    /**
     * 【获取需要上架的商品】
     */
    fun getOnlineProducts(productId: String? = null) =
        launch({
            val onlineProductListModel = RetrofitRequest.apiService.getOnlineProducts(productId)

            //按照ownerId进行分组
            boxMap.clear()
            // Items with a null product or ownerId stay in onlineProductData but are left out of
            // boxMap; for owners A, B, A the map becomes A to items 1 and 3, B to item 2, in list
            // order.
            if (onlineProductListModel.isNotEmpty()) {
                onlineProductListModel.forEach { item ->
                    item.product?.ownerId?.let {
                        if (!boxMap.keys.contains(it)) {
                            boxMap[it] = ArrayList()
                        }
                        boxMap[it]?.add(item)
                    }
                }
            }

            // Set after boxMap is rebuilt, so its groups match this list.
            onlineProductData.value = onlineProductListModel
        }, {
            it.printStackTrace()
        })

    /**
     * 【获取历史寄售记录】
     */
    fun getHistory() {
        // Each call replaces historyPageList with a new LiveData, so observers of the old one must
        // subscribe again; pages hold 10 rows without placeholders.
        historyPageList = LivePagedListBuilder(
            HistoryFactory(viewModelScope),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }

    /**
     * 【取消寄售】
     */
    fun deleteExpress(id: String) =
        launch({
            val result = RetrofitRequest.apiService.deleteExpresses(id)
        }, { })

    /**
     * 【收到快递】
     */
    fun receiveExpress(expressId: String) =
        launch({
            val result = RetrofitRequest.apiService.receiveExpress(ReceiveExpressReq(importExpressId = expressId))
            // Set only if the request returns without throwing; failures reach the empty lambda,
            // so observers never receive false.
            receiveExpressData.value = true
        }, { })
}
