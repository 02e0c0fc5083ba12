/*
 * Backs an SPU detail screen that has five or six tabs. It fetches profile, standard products,
 * listed products, demands, transactions, stock orders and flash-sale items through the API
 * service, and pushes each result into a LiveData field that the tab fragments observe.
 * getProfileInfo must run first, after id is set: it decides hasShanGou, builds spuModel, then
 * launches getStandardProduct and getWishList. getStandardProduct resolves the standardProductId
 * that the detail, stock-order, transaction and order calls use. For the paged product and demand
 * lists, rows are kept in ArrayLists and only the offset is emitted.
 */
package tech.evmeto.kuril.module.topic.spu

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import com.aries.ui.view.tab.listener.CustomTabEntity
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.topic.spu.post.SpuPostFragment
import tech.evmeto.kuril.module.topic.spu.product.SpuProductFragment
import tech.evmeto.kuril.module.topic.spu.profile.SpuProfileFragment
import tech.evmeto.kuril.module.topic.spu.qiugou.SpuDemandFragment
import tech.evmeto.kuril.module.topic.spu.shangou.SpuShanGouFragment
import tech.evmeto.kuril.module.topic.spu.topic.SpuTopicFragment
import tech.evmeto.kuril.network.BalanceModel
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.DemandListModel
import tech.evmeto.kuril.network.ManageWishListReq
import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.network.ProductDetailInfoModel
import tech.evmeto.kuril.network.PublishProductModel
import tech.evmeto.kuril.network.PublishProductReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.SpuProductListModel
import tech.evmeto.kuril.network.SpuProfileInfoModel
import tech.evmeto.kuril.network.SpuShanGouOrderReq
import tech.evmeto.kuril.network.SpuShanGouProductListModel
import tech.evmeto.kuril.network.StandardProductListModel
import tech.evmeto.kuril.network.StockOrderListModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.BusMutableLiveData
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launch
import retrofit2.HttpException

class SpuDetailViewModel : BaseViewModel()  {

    /** Loads in this view model's scope, so they go on while it lives, past the fragment that made it. */
    val repository = SpuDetailRepository(viewModelScope)

    /**
     * SPU id; getProfileInfo dereferences it with !!, so it must be set before that call, while
     * other methods fall back to "" or "0".
     */
    var id: String? = null
    /**
     * Taken from the first standard-product row; while it is still null, the detail, stock-order,
     * transaction and order requests send "".
     */
    var standardProductId: String? = null
    /**
     * Built by getProfileInfo; while it is null, an "add" in manageWishList skips the local insert
     * but still reports success.
     */
    var spuModel: SpuModel? = null

    var productPrice: String? = null

    /**
     * Emits the same value as standardProductId, so observers learn when it has been resolved.
     */
    val standardProductIdData = MutableLiveData<String>()

    /**
     * Stays false until the profile loads, so getFragments and getCustomTabs called earlier return
     * the five-tab set.
     */
    var hasShanGou: Boolean = false

    /**
     * Index-aligned with fragments: the fifth title pairs with SpuShanGouFragment, so reordering
     * one list means reordering the other.
     */
    val tabs = arrayListOf<CustomTabEntity>(
        TabEntity("资料", 0, 0),
        TabEntity("话题", 0, 0),
        TabEntity("帖子", 0, 0),
        TabEntity("商品", 0, 0),
        TabEntity("闪购", 0, 0),
        TabEntity("求购", 0, 0))

    /**
     * Matches tabs without the fifth entry and must stay aligned with fragmentsWithoutShanGou.
     */
    val tabsWithoutShanGou = arrayListOf<CustomTabEntity>(
        TabEntity("资料", 0, 0),
        TabEntity("话题", 0, 0),
        TabEntity("帖子", 0, 0),
        TabEntity("商品", 0, 0),
        TabEntity("求购", 0, 0))

    /**
     * Both fragment lists are created when this view model is constructed, so each set has its own
     * instances, which live as long as this view model.
     */
    private val fragments = arrayListOf<Fragment>(
        SpuProfileFragment.newInstance(),
        SpuTopicFragment.newInstance(),
        SpuPostFragment.newInstance(),
        SpuProductFragment.newInstance(),
        SpuShanGouFragment.newInstance(),
        SpuDemandFragment.newInstance()
    )

    private val fragmentsWithoutShanGou = arrayListOf<BaseFragment>(
        SpuProfileFragment.newInstance(),
        SpuTopicFragment.newInstance(),
        SpuPostFragment.newInstance(),
        SpuProductFragment.newInstance(),
        SpuDemandFragment.newInstance()
    )

    fun getFragments(): List<Fragment> {
        // Reads the same flag as getCustomTabs, so the fragment count and the tab count always
        // match when both are read after the profile loads.
        return if (hasShanGou) fragments else fragmentsWithoutShanGou
    }

    fun getCustomTabs(): ArrayList<CustomTabEntity> {
        return if (hasShanGou) tabs else tabsWithoutShanGou
    }



    val spuProfileData = MutableLiveData<SpuProfileInfoModel>()
    val productDetailInfoData = MutableLiveData<ProductDetailInfoModel>()
    val stockOrdersData = MutableLiveData<StockOrderListModel>()

    /**
     * Accumulates rows across pages; productListData carries the offset of the last load, and an
     * offset of 0 means the list was replaced.
     */
    val productList = arrayListOf<SpuProductListModel.Row>()
    val productListData = MutableLiveData<Int>()
    val productCountData = MutableLiveData<Int>()

    val standardProductData = MutableLiveData<StandardProductListModel.Row>()
    val publishProductData = MutableLiveData<PublishProductModel>()
    val balanceData = MutableLiveData<BalanceModel>()

    val demandList = arrayListOf<DemandListModel.Row>()
    val demandData = MutableLiveData<Int>()
    val demandCountData = MutableLiveData<Int>()
    val spuWishData = BusMutableLiveData<Boolean>()

    /**
     * Appended on every getStockOrders call and never cleared here.
     */
    val stockOrderList: ArrayList<StockOrderListModel.Row> = arrayListOf()

    val standardProductListData = MutableLiveData<List<StandardProductListModel.Row>>()
    val spuShanGouSellingListData = MutableLiveData<List<SpuShanGouProductListModel.Row?>>()

    val cancelOrderData = MutableLiveData<Boolean>()
    val createOrderData = MutableLiveData<Boolean>()

    fun getProfileInfo() = launch({
            val profileModel = RetrofitRequest.apiService.getSpuProfileInfo(id!!)
            hasShanGou = profileModel.minOnlinePrice?.isNotEmpty() == true && profileModel.minOnlinePrice!!.toDouble() > 0
            spuProfileData.value = profileModel
            spuModel = generateSpuModel(profileModel)
            // Both follow-up loads run as separate coroutines after the profile is emitted, so
            // their results arrive in no fixed order.
            getStandardProduct(id!!)
            getWishList(id!!)
    }) {
        it.printStackTrace()
    }

    /**
     * Keeps only the first image, turning a null entry into ""; counts, category and tag fields
     * are left null, and the id falls back to "0".
     */
    fun generateSpuModel(spuProfileInfoModel: SpuProfileInfoModel): SpuModel {
        val url = mutableListOf<String>()
        if (spuProfileInfoModel.images?.isNotEmpty() == true) {
            url.add(spuProfileInfoModel.images!![0] ?: "")
        }
        return SpuModel(
            id = id ?: "0",
            name = spuProfileInfoModel.name,
            images = url,
            category = null,
            mainTag = SpuModel.MainTag(null, null, null),
            orderCount = null,
            productCount = null
        )
    }

    fun getStandardProduct(spuId: String) = launch({
        val standardProductListModel = RetrofitRequest.apiService.getStandardProductsBox(spuId)

        // Keeps rows that have any of the 7-day, 24-hour or minimum price. For example,
        // [A(price24h=10), B(no prices), null] yields [A].
        standardProductListModel.rows?.filter {
            it != null && (it.price7d != null || it.price24h != null || it.priceMin != null)
        }?.filterNotNull()?.let {
            standardProductListData.value = it
        }

        // The first row is chosen whether or not it has prices, so it can differ from the first
        // entry of standardProductListData; a null first row sets both values to null.
        if (standardProductListModel.rows?.isNotEmpty() == true) {
            standardProductId = standardProductListModel.rows!![0]?.id
            standardProductIdData.value = standardProductId
            standardProductData.value = standardProductListModel.rows!![0]
        }
    }) {

    }

    fun getTopicListData(id: String): LiveData<PagedList<CircleTopicModel>> {
        // Paging is delegated to the repository, which runs in viewModelScope, with the type fixed
        // to "spu".
        return repository.getTopicList("spu", id)
    }

    fun getPostListData(id: String): LiveData<PagedList<TopicDetailPostModel>> {
        return repository.getPostList(id)
    }

    /**
     * The default is evaluated at call time, so it uses whatever standardProductId holds at that
     * moment.
     */
    fun getTransactionListData(productId: String? = standardProductId): LiveData<PagedList<OnlineTransactionsListModel.Row>> {
        return repository.getTransactionList(productId ?: "")
    }

    fun getDemandList(spuId: String, city: String? = null, offset: Int = 0) = launch({
        val model =
            RetrofitRequest.apiService.getSpuDemandList(spuIds = arrayOf(spuId), city = city, offset = offset)
        // Offset 0 starts a fresh list and later offsets append. demandData is emitted last, so
        // observers see the updated list.
        if (offset == 0) {
            demandList.clear()
        }
        model.rows?.let {
            demandList.addAll(it)
        }
        demandCountData.value = model.count
        demandData.value = offset
    }) {

    }

    fun addWishList(id: String) {
        manageWishList("add", id)
    }

    fun deleteWishList(id: String) {
        manageWishList("delete", id)
    }

    /**
     * Only "add" and "delete" change local state; any other action string still sends the request
     * but updates nothing here.
     */
    fun manageWishList(action: String, id: String) = launch({
        val manageWishListReq = ManageWishListReq(action, arrayOf(id))
        val response = RetrofitRequest.apiService.manageWishList(manageWishListReq)
        // An error status has been shown by HttpErrorHelper already (or opened login).
        if (!response.isSuccessful) return@launch

        when (action) {
            "add" -> {
                spuModel?.let { AppDatabase.getInstance().wishListDao().insert(it) }
                spuWishData.value = true
                ToastUtil.toastShortMessage("已添加至心愿单")
            }
            "delete" -> {
                AppDatabase.getInstance().wishListDao().deleteBySpuId(id)
                spuWishData.value = false
                ToastUtil.toastShortMessage("已移除出心愿单")
            }
        }
    }) {
        it.printStackTrace()
        // HTTP errors get no toast here; other failures, such as network exceptions, show a retry
        // message.
        if (it !is HttpException) ToastUtil.toastShortMessage("操作失败，请重试")
    }

    fun getProductDetailInfo() = launch({
        val model = RetrofitRequest.apiService.getProductDetailInfo(standardProductId ?: "")
        productDetailInfoData.value = model
    }) {

    }

    fun getStockOrders() = launch({
        // Requests up to 200 rows but appends at most the first two to stockOrderList: 5 rows add
        // 2, 1 row adds 1. The full model still goes to stockOrdersData.
        val model = RetrofitRequest.apiService.getProductStockOrders(standardProductId ?: "", limit = 200)
        model.rows?.let {
            stockOrderList.addAll(it.subList(0, minOf(2, it.size)))
        }
        stockOrdersData.value = model
    }) {
        it.printStackTrace()
    }

    fun getProductList(offset: Int, specValue: Array<Int>? = null, city: String? = null) = launch({
        val model =
            RetrofitRequest.apiService.getSpuProducts(arrayOf(id ?: ""), specValue, city = city, offset = offset)
        if (offset == 0) {
            productList.clear()
        }
        model.rows?.let {
            productList.addAll(it)
        }
        productCountData.value = model.count
        productListData.value = offset
    }) {

    }

    fun publishProduct(price: Double, remark: String? = null) = launch({
        // The status is always "DEMAND"; spuId is sent as-is, even when null.
        val publishProductReq = PublishProductReq(spuId = id, status = "DEMAND", remark = remark, price = price)
        val model = RetrofitRequest.apiService.publishProduct(publishProductReq)
        publishProductData.value = model
    }) {
        it.printStackTrace()
        if (it !is HttpException) ToastUtil.toastShortMessage("发布失败，请重试")
    }

    fun getWishList(id: String) = launch({
        val wishListDao = AppDatabase.getInstance().wishListDao()
        // Emits whether this SPU is in the local wish list, so a state left by another SPU in this
        // activity-scoped model never decides the next toggle. A read failure emits false.
        spuWishData.value = wishListDao.getAllId().contains(id)
    }) {
        spuWishData.value = false
    }

    fun getMyBalance() = launch({
        val model = RetrofitRequest.apiService.getBalance()
        balanceData.value = model
    }) {

    }

    fun getSpuShanGouSellingList() = launch({
        // A missing uid is sent as "".
        val userId = LoginHelper.uid

        val model =
            RetrofitRequest.apiService.getSpuShanGouProducts(spuId = id ?: "", userId = userId ?: "")

        // A null rows field emits nothing, so observers keep their previous list.
        model.rows?.let {
            spuShanGouSellingListData.value = it
        }
    }) {
        it.printStackTrace()
    }

    fun cancelOrder(id: String) = launch({
        // The response is ignored; true is emitted only when the call returns without throwing.
        RetrofitRequest.apiService.cancelOrder(id)
        cancelOrderData.value = true
    }) {
        it.printStackTrace()
    }

    fun createOrder(price: String) = launch({
        // Orders against the resolved standard product, not the SPU id.
        val req = SpuShanGouOrderReq(productId = standardProductId ?: "", price = price)
        RetrofitRequest.apiService.createOrder(req)
        createOrderData.value = true
    }) {
        it.printStackTrace()
    }

}
