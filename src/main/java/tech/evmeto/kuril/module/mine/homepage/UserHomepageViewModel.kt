/*
 * Backs a user's homepage screen by holding LiveData the UI observes: the locally stored profile,
 * the remote user info, paged product and wishlist lists, and trade info and settings. Every
 * loader reads the mutable userId, so it must be assigned before any call. Network and database
 * work runs through launch with a try block and a catch block, and failures become
 * DataResult.Error carrying a string resource. The paged lists are rebuilt as new LiveData objects
 * on each call, so observers must subscribe to the new instance.
 */
package tech.evmeto.kuril.module.mine.homepage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.aries.ui.view.tab.listener.CustomTabEntity

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.mine.homepage.products.UserProductDataSource
import tech.evmeto.kuril.module.mine.homepage.products.UserProductDataSourceFactory
import tech.evmeto.kuril.module.mine.homepage.wishlist.UserWishDataSource
import tech.evmeto.kuril.module.mine.homepage.wishlist.UserWishDataSourceFactory
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.GetTradeInfoModel
import tech.evmeto.kuril.network.MeModel
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.TradeSettingsModel
import tech.evmeto.kuril.network.UserIdReq
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.launch

class UserHomepageViewModel : BaseViewModel() {

    val meInfo: MutableLiveData<MeModel> = MutableLiveData()

    val userInfo: MutableLiveData<DataResult<UserInfoModel>> = MutableLiveData()

    val tabs = arrayListOf<CustomTabEntity>(
        TabEntity("动态"),
        TabEntity("帖子"),
        TabEntity("在售的"),
        TabEntity("心愿单")
    )

    /**
     * Read by every loader below, so it must be assigned before any of them runs.
     */
    var userId = ""

    var id = ""

    var ids: ArrayList<String>? = null

    var productList: LiveData<PagedList<ProductModel>>? = null

    var wishList: LiveData<PagedList<SpuModel>>? = null

    /**
     * Starts as an empty ArrayList, so observers read a list rather than null before anything is
     * checked.
     */
    val productCheckedList: MutableLiveData<MutableList<ProductModel>> = MutableLiveData(ArrayList())

    val tradeInfo: MutableLiveData<DataResult<GetTradeInfoModel>> = MutableLiveData()

    val tradeSetting: MutableLiveData<DataResult<TradeSettingsModel>> = MutableLiveData()

    fun getMeInfo() {
        // Loads the profile from the local database by userId; the catch block does nothing, so a
        // failure leaves meInfo unchanged.
        launch(tryBlock = {
            meInfo.value =
                AppDatabase.getInstance().meDao().getUserById(userId)
        }, catchBlock = {
        })
    }

    fun getUserInfo() {
        // The fetched model is stored in the database before Success is posted; if the insert
        // throws, Error is posted even though the network call returned data.
        launch(tryBlock = {
            val userInfoModel = RetrofitRequest.apiService.userInfoById(userId)
            AppDatabase.getInstance().userInfoDao().insert(userInfoModel)
            userInfo.value = DataResult.Success(userInfoModel)
        }, catchBlock = {
            userInfo.value = DataResult.Error(Utils.getContext().getString(R.string.get_userinfo_error))
        })
    }

    fun getWishList() {
        val factory = UserWishDataSourceFactory(viewModelScope, userId)
        // Each call builds a fresh LiveData, and placeholders are off, so the list grows only as
        // pages load.
        wishList = LivePagedListBuilder(
            factory,
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(UserWishDataSource.PAGE_SIZE)
                .build()
        ).build()
    }

    fun getProductList(selectedList: ArrayList<String>? = null) {
        // selectedList is handed to the factory unchanged, and its default is null.
        val factory = UserProductDataSourceFactory(viewModelScope, userId, selectedList)
        productList = LivePagedListBuilder(
            factory,
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(UserProductDataSource.PAGE_SIZE)
                .build()
        ).build()
    }

    /**
     * 获取对方交易设置 公开
     */
    fun tradeSettingsPublic() {
        launch({
            val model = RetrofitRequest.apiService.tradeSettingsPublic(userId)
            tradeSetting.value = DataResult.Success(model)
        }, {
            tradeSetting.value = DataResult.Error(Utils.getContext().getString(R.string.trade_setting_error))
        })
    }

    /**
     * 获取交易信息
     */
    fun tradeActionGetTradeInfo() {
        launch({
            // The id is wrapped in a request body here, while the settings call above passes it
            // directly.
            RetrofitRequest.apiService.tradeActionGetTradeInfo(UserIdReq(userId))
                .also {
                    tradeInfo.value = DataResult.Success(it)
                }
        }, {
            tradeInfo.value = DataResult.Error(Utils.getContext().getString(R.string.trade_info_error))
        })
    }

}
