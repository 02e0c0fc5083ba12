/*
 * Runs the same query as three separate paged searches, one for each kind (tag, category, spu),
 * and keeps each kind's results in its own list. Each request goes through launch with a failure
 * block that does nothing. A reply either replaces or extends that kind's list. The start index is
 * then posted on the kind's Data LiveData, and the kind's total count and has-more flag are
 * updated. clear() empties all three lists and posts zeros.
 */
package tech.evmeto.kuril.module.topic.detail.imageTag

import androidx.lifecycle.MutableLiveData
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ImageTagSearchModel
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.libs.extension.launch

class AddImageTagViewModel: BaseViewModel() {

    companion object {
        const val SEARCH_TYPE_CATEGORY = "category"
        const val SEARCH_TYPE_IP = "tag"
        const val SEARCH_TYPE_SPU = "spu"

        const val PAGE_SIZE = 10
    }

    val ipList = ArrayList<ImageTagSearchModel.Data.Item>()
    val ipData = MutableLiveData<Int>()
    val ipTotalCount = MutableLiveData<Int>()
    /**
     * Stays true until a reply carrying total_count shows the list has reached it, for example 10
     * loaded of 25 gives true.
     */
    var ipHasMore:Boolean = true

    val categoryList = ArrayList<ImageTagSearchModel.Data.Item>()
    val categoryData = MutableLiveData<Int>()
    val categoryTotalCount = MutableLiveData<Int>()
    var categoryHasMore:Boolean = true

    val spuList = ArrayList<ImageTagSearchModel.Data.Item>()
    val spuData = MutableLiveData<Int>()
    val spuTotalCount = MutableLiveData<Int>()
    var spuHasMore:Boolean = true

    /**
     * Sends three independent requests whose replies may arrive in any order, each touching only
     * its own kind's fields.
     */
    fun search(query: String, startIndex: Int = 0) {
        search(query, SEARCH_TYPE_IP, startIndex)
        search(query, SEARCH_TYPE_CATEGORY, startIndex)
        search(query, SEARCH_TYPE_SPU, startIndex)
    }
    fun search(query: String, type: String, startIndex: Int = 0){
        launch({
            val searchModel = RetrofitRequestGO.apiService.imageTagSearch(type, query, startIndex)
            // If data or items is null, nothing changes for that kind, not even the has-more flag
            // or the count.
            searchModel.data?.items?.let { items ->
                when (type) {
                    SEARCH_TYPE_CATEGORY -> {
                        // Index 0 marks a fresh query, so old results are dropped; any other index
                        // appends a further page.
                        if (startIndex == 0) {
                            categoryList.clear()
                        }
                        categoryList.addAll(items)
                        // Observers can read 0 as a full reset and any other value as an appended
                        // page starting there.
                        categoryData.setValue(startIndex)
                        searchModel.data?.total_count?.let { totalCount ->
                            val count = totalCount.toInt()
                            // Example: after pages of 10, 10 and 5 with total 25, size 25 is not
                            // below 25, so false.
                            categoryHasMore = categoryList.size < count
                            categoryTotalCount.value = count
                        }
                    }
                    SEARCH_TYPE_IP -> {
                        if (startIndex == 0) {
                            ipList.clear()
                        }
                        ipList.addAll(items)
                        ipData.setValue(startIndex)
                        searchModel.data?.total_count?.let { totalCount ->
                            val count = totalCount.toInt()
                            ipHasMore = ipList.size < count
                            ipTotalCount.value = count
                        }
                    }
                    SEARCH_TYPE_SPU -> {
                        if (startIndex == 0) {
                            spuList.clear()
                        }
                        spuList.addAll(items)
                        spuData.setValue(startIndex)
                        searchModel.data?.total_count?.let { totalCount ->
                            val count = totalCount.toInt()
                            spuTotalCount.value = count
                            spuHasMore = spuList.size < count
                        }
                    }
                }
            }
        },{
            // search errors are ignored
        })
    }
    /**
     * The has-more flags are not changed here.
     */
    fun clear(){
        ipList.clear()
        ipData.value = 0
        ipTotalCount.value = 0
        categoryList.clear()
        categoryData.value = 0
        categoryTotalCount.value = 0
        spuList.clear()
        spuData.value = 0
        spuTotalCount.value = 0
    }
}
