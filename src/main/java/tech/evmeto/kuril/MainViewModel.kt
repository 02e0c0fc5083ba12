/*
 * Keeps login state, user counters and tab configuration as LiveData for the screens, filling them
 * from Retrofit services and the Room database. loginUserToken starts from the stored token. Every
 * token posted by the WeChat or Chuanglan login path drives meModel through switchMap. Per-user
 * fetches check LoginHelper.isLogin first and publish zeros or empty lists when logged out or on
 * failure, so observers still receive a value. Tab setup runs getAllInOneConfig, which fills
 * configIAModel, then getAllInOneSort, which reconciles it with cached rows; the title lookups at
 * the end read the same configIAModel and return null until it is loaded.
 */
package tech.evmeto.kuril

import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import cn.jpush.android.api.JPushInterface
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.async
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.trade.all.AllInOneTabBean
import tech.evmeto.kuril.network.AndroidAppVersionBean
import tech.evmeto.kuril.network.ChuanglanReq
import tech.evmeto.kuril.network.CommunityTabModel
import tech.evmeto.kuril.network.ConfigIAItemModel
import tech.evmeto.kuril.network.ConfigIAModel
import tech.evmeto.kuril.network.LoginResp
import tech.evmeto.kuril.network.LoginWechatReq
import tech.evmeto.kuril.network.MeModel
import tech.evmeto.kuril.network.PushReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestConfig
import tech.evmeto.kuril.network.StorageBoxModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.BusMutableLiveData
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.utils.SPUtils
import tech.evmeto.kuril.getProductInfo as loadProductInfo
import tech.evmeto.kuril.getWishList as syncWishList

class MainViewModel : BaseViewModel() {
    /**
     * Set in the listener whatever code comes back, so getPhoneInfo stops asking after the first
     * reply; calls made before that reply still issue further requests.
     */
    private var getSimInfoSucceed = false

    /**
     * Seeded with the persisted token and false as its second field, so meModel has a source
     * before any login.
     */
    val loginUserToken: MutableLiveData<LoginResp> = MutableLiveData(
        LoginResp(LoginHelper.getToken(), false)
    )
    /**
     * Each new LoginResp swaps the source meModel follows, re-running UserLoginMapper's apply for
     * that token.
     */
    val meModel: LiveData<MeModel> = loginUserToken.switchMap(UserLoginMapper(this)::apply)
    val followCount = BusMutableLiveData<Pair<Int, Int>>()
    val productTriple = BusMutableLiveData<Triple<Int, Int, Int>>()
    val productImage = BusMutableLiveData<Triple<List<String>, List<String>, List<String>>>()
    val storageBox = BusMutableLiveData<List<StorageBoxModel>>()
    val auctionsCountData = BusMutableLiveData<Int>()
    val postCountData = BusMutableLiveData<Int>()
    val androidAppVersionBean = MutableLiveData<AndroidAppVersionBean>()
    val iaBean = MutableLiveData<ConfigIAModel>()
    /**
     * Plain field, not LiveData: written by getAllInOneConfig and read by getAllInOneSort and the
     * title lookups.
     */
    var configIAModel: ConfigIAModel? = null
    val allInOneTabs = MutableLiveData<List<String>>()
    val allTabs = MutableLiveData<List<AllInOneTabBean>>()

    /**
     * The response is posted even when its token is empty, so meModel reacts either way; only a
     * non-empty token is reported as a successful login. Failures go to a handler holding navView.
     */
    fun doWechatLogin(code: String, navView: BottomNavigationView) {
        launch({
            val loginResp = RetrofitRequest.apiService
                .loginWechat(LoginWechatReq("chaowanzu", LoginWechatReq.LoginWechatUser(code)))
            loginUserToken.postValue(loginResp)
            if (!loginResp.token.isNullOrEmpty()) {
                SensorsDataHelper.loginSuccess("wechat", true)
            }
        }, WechatLoginErrorHandler(navView))
    }

    /**
     * Uses an enqueued callback instead of a coroutine; any status other than 200 shows the error
     * body text, or a fixed message when there is none, and returns without posting a token.
     */
    fun doChuanglanLogin(chuanglanReq: ChuanglanReq) {
        RetrofitRequest.apiService.loginChuanglan(chuanglanReq)
            .enqueue(object : Callback<LoginResp> {
                override fun onFailure(call: Call<LoginResp>, t: Throwable) {
                    Toast.makeText(Utils.context, "登录失败", Toast.LENGTH_SHORT).show()
                    SensorsDataHelper.loginSuccess("chuanglan", false, t.message)
                }

                override fun onResponse(call: Call<LoginResp>, response: Response<LoginResp>) {
                    if (response.code() != 200) {
                        Toast.makeText(
                            Utils.context,
                            response.errorBody()?.string() ?: "服务器登录失败",
                            Toast.LENGTH_SHORT
                        ).show()
                        SensorsDataHelper.loginSuccess("chuanglan", false, "服务器登录失败")
                        return
                    }
                    Toast.makeText(Utils.context, "登录成功", Toast.LENGTH_SHORT).show()
                    loginUserToken.postValue(response.body())
                    SensorsDataHelper.loginSuccess("chuanglan", true)
                }
            })
    }

    fun getPhoneInfo() {
        if (!getSimInfoSucceed) {
            OneKeyLoginManager.getInstance()
                .getPhoneInfo(object : GetPhoneInfoListener {
                    override fun getPhoneInfoStatus(code: Int, result: String) {
                        getSimInfoSucceed = true
                    }
                })
        }
    }


    fun getMeInfo() {
        launch({
            val result = RetrofitRequest.apiService.userMe()
            setLoginHelper(result)
        }, MeInfoErrorHandler)
    }

    /**
     * Copies the profile into LoginHelper with null strings turned into empty ones. It also
     * attaches the cookies currently held for BASE_URL, so the row stored in Room keeps the
     * session alongside the profile.
     */
    suspend fun setLoginHelper(
        result: MeModel
    ) {
        LoginHelper.uid = result.id
        LoginHelper.phone = result.phone ?: ""
        LoginHelper.city = result.city ?: ""
        LoginHelper.nickName = result.nickName ?: ""
        LoginHelper.avatar = result.avatar ?: ""
        LoginHelper.gender = result.gender ?: ""
        val cookieJar = RetrofitRequest.cookieJar.loadForRequest(EnvironmentHelper.BASE_URL.toHttpUrl())
        result.cookies = cookieJar
        AppDatabase.getInstance().meDao().insert(result)
    }

    fun imLogin(uid: String) {
        launch({
            LoginHelper.imLogin(uid)
        }, ImLoginErrorLogger)
    }

    /**
     * Logged out publishes (0, 0) without any request; the fallback block publishes the same pair.
     */
    fun getFollowCount() {
        if (!LoginHelper.isLogin()) {
            followCount.value = Pair(0, 0)
            return
        }
        launch({
            // Both requests start before either is awaited, so they run concurrently.
            val followersData = async { fetchFollowersData() }
            val followingData = async { fetchFollowingData() }
            // Pair order is (following, followers), with a null count read as 0, e.g. following 12
            // and followers null gives Pair(12, 0).
            followCount.postValue(Pair(followingData.await().count ?: 0, followersData.await()?.count ?: 0))
        }, {
            followCount.value = Pair(0, 0)
        })
    }

    /**
     * Logged out resets both productTriple and productImage, but the fallback block resets only
     * productTriple, leaving productImage as it was.
     */
    fun getProductInfo(userId: String) {
        if (!LoginHelper.isLogin()) {
            productTriple.value = Triple(0, 0, 0)
            productImage.value = Triple(mutableListOf(), mutableListOf(), mutableListOf())
            return
        }
        launch({
            loadProductInfo(userId)
        }, {
            productTriple.value = Triple(0, 0, 0)
        })
    }

    fun pushLogin() {
        // The JPush registration ID is sent with the login cookie to the device-login endpoint on
        // BASE_URL_GO.
        val registrationID = JPushInterface.getRegistrationID(Utils.context)
        val s = EnvironmentHelper.BASE_URL_GO + "/pusher/action/log-in-device"
        RetrofitRequest.apiService.pushLogin(s, LoginHelper.pushCookie(), PushReq(4, registrationID))
            .enqueue(PushLoginCallback())
    }

    /**
     * Logged out or failed requests publish an empty list, so the box never stays stale from a
     * previous user.
     */
    fun getStorageBoxData(productId: String? = null) {
        if (!LoginHelper.isLogin()) {
            storageBox.value = mutableListOf()
            return
        }
        launch({
            val model = RetrofitRequest.apiService.getStorageBoxList(productId)
            storageBox.value = model
        }, {
            storageBox.value = mutableListOf()
        })
    }

    fun getAppVersion() {
        launch({
            val bean = RetrofitRequestConfig.apiService.getAppVersion()
            androidAppVersionBean.postValue(bean)
        }, AppVersionErrorHandler)
    }

    fun getIa() {
        launch({
            val bean = RetrofitRequestConfig.apiService.getIa()
            iaBean.postValue(bean)
        }, IaErrorHandler)
    }

    fun getAllInOneConfig() {
        launch({
            val model = RetrofitRequestConfig.apiService.getAllInOneConfig()
            configIAModel = model
            // Called only after configIAModel is set, since getAllInOneSort returns early when it
            // is null.
            getAllInOneSort()
        }, AllInOneConfigErrorHandler)
    }

    fun getAllInOneSort() {
        launch({
            val count = AppDatabase.getInstance().allInOneTabDao().getCount()
            val cachedList = AppDatabase.getInstance().allInOneTabDao().getList()
            // Without a config nothing is published, although the DAO has already been read.
            val config = configIAModel ?: return@launch
            val hasSorted = SPUtils().getBoolean("all_in_one_has_sort", false)
            // Cached rows plus the sorted flag mean the user's order must be kept, so only
            // differences are applied. Example: config {A, B, C} and cache {A, B, D} insert C,
            // delete D, and keep A and B where the user put them.
            if (count > 0 && hasSorted) {
                if (cachedList != null) {
                    // 当前配置
                    val currentSet = config.toSet()
                    // Items are compared by their type's equality, so an entry whose fields
                    // changed lands in both the insert and delete sets.
                    val targetSet = cachedList.toSet()
                    // 需要插入的
                    val insertSet = currentSet - targetSet
                    // 需要删除的
                    val deleteSet = targetSet - currentSet
                    if (insertSet.isNotEmpty()) {
                        AppDatabase.getInstance().allInOneTabDao().insert(insertSet.toList())
                    }
                    if (deleteSet.isNotEmpty()) {
                        deleteSet.forEach {
                            AppDatabase.getInstance().allInOneTabDao().delete(it)
                        }
                    }
                    // Re-read after the edits so the published titles follow the stored order.
                    val newList = AppDatabase.getInstance().allInOneTabDao().getList()
                    if (newList != null) {
                        allInOneTabs.value = newList.map { it.title }
                    }
                }
            } else {
                // Rows without the sorted flag are discarded and replaced by the config in its own
                // order; an empty table is simply filled.
                if (count > 0 && !hasSorted) {
                    AppDatabase.getInstance().allInOneTabDao().deleteAllSync()
                }
                AppDatabase.getInstance().allInOneTabDao().insert(config)
                allInOneTabs.value = configIAModel?.map { it.title }
            }
            // Built from allInOneTabs, so if the cached list was null this repeats the previous
            // titles; a title with no icon gets an empty string.
            allTabs.value = allInOneTabs.value?.map {
                AllInOneTabBean(it, getIcon(it, configIAModel) ?: "")
            }
        }, AllInOneSortErrorHandler)
    }

    /**
     * First item whose title matches wins, so duplicate titles resolve to the earliest entry.
     */
    fun getIcon(title: String, config: ConfigIAModel?): String? {
        return config?.firstOrNull {
            it.title == title
        }?.icon
    }

    fun getConfigIAItemModel(title: String): ConfigIAItemModel? {
        return configIAModel?.firstOrNull {
            it.title == title
        }
    }

    /**
     * Null when the config is not loaded, the title is absent, or any nested filter level is null.
     */
    fun getTopicDetailTabs(title: String): List<CommunityTabModel>? {
        return configIAModel?.firstOrNull {
            it.title == title
        }?.communityFilters?.tabPage?.tabs
    }

    fun getWishList() {
        launch({
            // Failures are passed to WishListErrorPrinter; no LiveData here is reset.
            syncWishList()
        }, WishListErrorPrinter)
    }
}
