/*
 * Backs the search screen. It loads hot words, tag groups, suggestions and local search history
 * into LiveData fields, and builds paged result lists for several result types. Each request runs
 * through launch with a success block and an error block. Most error blocks are empty, so a failed
 * request leaves the earlier values in place. Set queryString before calling any of the search
 * list builders or getAllSpuList, because they read it at call time.
 */
package tech.evmeto.kuril.module.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.search.result.category.SearchCategoryFactory
import tech.evmeto.kuril.module.search.result.spu.SearchSpuFactory
import tech.evmeto.kuril.module.search.result.tag.SearchTagFactory
import tech.evmeto.kuril.module.search.result.topic.SearchTopicFactory
import tech.evmeto.kuril.module.search.result.user.SearchUserFactory
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SearchCategoryModel
import tech.evmeto.kuril.network.SearchHistoryModel
import tech.evmeto.kuril.network.SearchHotWordsListModel
import tech.evmeto.kuril.network.SearchSPUModel
import tech.evmeto.kuril.network.SearchSuggestionListModel
import tech.evmeto.kuril.network.SearchTagModel
import tech.evmeto.kuril.network.SearchTopicModel
import tech.evmeto.kuril.network.SearchUserModel
import tech.evmeto.kuril.network.TradeTagModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.BusMutableLiveData
import tech.evmeto.libs.extension.launch

class SearchViewModel : BaseViewModel() {
    // 启动入口
    var searchPurpose: String? = null

    // 是否展示其他的数据
    var showOtherHotData = false

    // 默认启动的TAB位置
    var defaultTabIndex =0

    /**
     * Publishes the hot word list only when the response carries data, so a null payload keeps the
     * previous list.
     */
    fun getHotWords()
    {
        launch({
            val response = RetrofitRequestGO.apiService.searchHotWords()
            response.data?.let {
                hotWordsListData.value = it
            }
        }, {
        })
    }

    // 热门搜句
    val hotWordsListData = MutableLiveData<List<SearchHotWordsListModel.Data?>>()
    // 我关注的
    val myFollowerData = MutableLiveData<List<TradeTagModel>>()
    // 超玩IP
    val chaowanIPData = MutableLiveData<List<TradeTagModel>>()
    // 瓦舍
    val washeData = MutableLiveData<List<TradeTagModel>>()
    // 手办公司
    val shoubanCompanyData = MutableLiveData<List<TradeTagModel>>()
    // 手办IP
    val shoubanIPData = MutableLiveData<List<TradeTagModel>>()
    // 冰人
    val bingrenData = MutableLiveData<List<TradeTagModel>>()
    // 模玩
    val modelData = MutableLiveData<List<TradeTagModel>>()

    /**
     * Sends seven independent requests, one for followed tags and six for tag groups. Results may
     * arrive in any order, and each writes only its own field. The literal ids match the companion
     * constants.
     */
    fun getTagList()
    {
        // 获取我关注的
        getFollowingTags()
        // 超玩IP
        getTagList(1)
        // 瓦舍
        getTagList(7)
        // 手办公司
        getTagList(10)
        // 手办IP
        getTagList(8)
        // 模玩
        getTagList(9)
        // 冰人
        getTagList(11)
    }

    /**
     * Routes the returned rows to a field by parentId. For example, 7 matches WA_SHE and fills
     * washeData. An id with no matching branch, or null rows, publishes nothing.
     */
    fun getTagList(parentId: Long)
    {
        launch({
            val response = RetrofitRequest.apiService.getTagList(parentId)
            response.rows?.let {
                when (parentId)
                {
                    CHAO_WAN -> {
                        chaowanIPData.value = it
                    }
                    SHOU_BAN_COMPANY -> {
                        shoubanCompanyData.value = it
                    }
                    SHOU_BAN_IP -> {
                        shoubanIPData.value = it
                    }
                    WA_SHE -> {
                        washeData.value = it
                    }
                    BING_REN -> {
                        bingrenData.value = it
                    }
                    MODEL -> {
                        modelData.value = it
                    }
                }
            }
        }, {
        })
    }

    fun getFollowingTags()
    {
        launch({
            val response = RetrofitRequest.apiService.getFollowingTags()
            response.rows?.let {
                myFollowerData.value = it
            }
        }, {
        })
    }

    /**
     * Drops null entries before publishing. Unlike the other loaders, a failure here prints the
     * stack trace.
     */
    fun searchSuggestion(query: String) {
        launch({
            val response = RetrofitRequestGO.apiService.searchSuggestion(query)
            response.data?.let {
                searchSuggestionData.value = it.filterNotNull()
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * Holds the offset of the last page added to searchAllSpuList. Observers can tell a fresh load
     * (0) from an appended page (any other value).
     */
    val searchAllSpuData = MutableLiveData<Int>()
    var queryString = ""
    var searchEnable = true

    /**
     * Accumulates items across getAllSpuList calls. It is reset only when a request with offset 0
     * succeeds and returns items.
     */
    val searchAllSpuList = ArrayList<SearchSPUModel.Data.Item>()
    var allSpuCountData = MutableLiveData<Double>()
    val searchHistoryListData = MutableLiveData<List<String>>()

    val searchSuggestionData = BusMutableLiveData<List<SearchSuggestionListModel.Data>>()
    /**
     * Each paged field stays null until its builder method runs, and each call replaces it with a
     * new LiveData. Observers must therefore re-read the field and observe it again after every
     * rebuild.
     */
    var searchSpuData: LiveData<PagedList<SearchSPUModel.Data.Item>>? = null
    var searchCategoryData: LiveData<PagedList<SearchCategoryModel.Data.Item>>? = null
    var searchTagData: LiveData<PagedList<SearchTagModel.Data.Item>>? = null
    var searchTopicData: LiveData<PagedList<SearchTopicModel.Data.Item>>? = null
    var searchUserData: LiveData<PagedList<SearchUserModel.Data.Item>>? = null

    /**
     * The factory receives queryString as it is at this moment. Changing queryString later has no
     * effect on this list until it is rebuilt. Pages hold 10 items and use no placeholders.
     */
    fun getSearchSpuList() {
        searchSpuData = LivePagedListBuilder(
            SearchSpuFactory(viewModelScope, queryString), PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10).build()
        ).build()
    }

    fun getSearchCategoryList() {
        searchCategoryData = LivePagedListBuilder(
            SearchCategoryFactory(viewModelScope, queryString), PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10).build()
        ).build()
    }

    /**
     * maxResult is handed to the factory unchanged and defaults to null.
     */
    fun getSearchTagList(maxResult: Int? = null) {
        searchTagData = LivePagedListBuilder(
            SearchTagFactory(viewModelScope, queryString, maxResult), PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10).build()
        ).build()
    }

    fun getSearchTopicList() {
        searchTopicData = LivePagedListBuilder(
            SearchTopicFactory(viewModelScope, queryString), PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10).build()
        ).build()
    }

    fun getSearchUserList() {
        searchUserData = LivePagedListBuilder(
            SearchUserFactory(viewModelScope, queryString), PagedList.Config.Builder().setEnablePlaceholders(false)
                .setPageSize(10).build()
        ).build()
    }


    /**
     * A call with offset 0 replaces the list, and any other offset appends. For example, calling
     * with 0 and then with 10 leaves both pages in order. searchAllSpuData is posted only when
     * items are present.
     */
    fun getAllSpuList(offset: Int = 0) {
        launch({
            val response = RetrofitRequestGO.apiService.searchSpu(queryString, offset)
            response.data?.let {
                it.items?.let { items ->
                    if (offset == 0) {
                        searchAllSpuList.clear()
                    }
                    searchAllSpuList.addAll(items.filterNotNull())

                    searchAllSpuData.value = offset
                }
            }

            // Runs even when items are null, so a response without data reports a count of 0.0.
            allSpuCountData.value = response.data?.total_count ?: 0.0
        }, {
        })
    }

    /**
     * Maps each stored entry to its content string. A null result from the DAO publishes null.
     */
    fun getSearchHistoryList() {
        launch({
            val historyList = AppDatabase.getInstance().searchHistoryDao().getList()
            searchHistoryListData.value = historyList?.map {
                it.content
            }
        }, {
        })
    }

    /**
     * Only writes to the database. searchHistoryListData stays unchanged until
     * getSearchHistoryList is called again.
     */
    fun addSearch(content: String) {
        launch({
            AppDatabase.getInstance().searchHistoryDao().insert(SearchHistoryModel(content))
        }, {
        })
    }

    fun deleteAllHistory() {
        launch({
            AppDatabase.getInstance().searchHistoryDao().deleteAll()
        }, {
        })
    }

    /**
     * Parent ids that getTagList(parentId) matches against. Each value selects exactly one
     * LiveData field.
     */
    companion object
    {
        const val CHAO_WAN = 1L
        const val WA_SHE = 7L
        const val SHOU_BAN_IP = 8L
        const val MODEL = 9L
        const val SHOU_BAN_COMPANY = 10L
        const val BING_REN = 11L
    }
}
