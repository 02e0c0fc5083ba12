/*
 * Holds the state the toy-search screens share within one activity: a search purpose, a tag id,
 * hot-tag tabs and wish-list adds. getTagConfig fetches the config for tagId, rebuilds hotTagList
 * and tabList, then sets tabData to true so observers can rebuild their tabs. getSpuList builds a
 * hot-ordered paged list filtered by tagId and a category. addWishList sends an add request and
 * saves the SPU locally only if the request succeeds.
 */
package tech.evmeto.kuril.module.search.selectToy

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ManageWishListReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.TagConfigModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.libs.extension.launch

class SearchToyViewModel: BaseViewModel() {

    /**
     * Position i in tabList names hotTagList[i]; position 0 is a fixed entry with a null id.
     */
    val hotTagList = arrayListOf<TagConfigModel.HotTag?>()
    val tabList = arrayListOf<String>()
    val tabData = MutableLiveData<Boolean>()
    var searchPurpose: String? = null
    var tagId: String? = null

    fun getTagConfig(){
        launch({
            // With no tagId it returns before any request, and tabData stays unchanged.
            val id = tagId ?: return@launch
            val result = RetrofitRequest.apiService.getTagConfig(id)
            // The lists are cleared only after the request returns, so a failed request leaves
            // their old contents in place.
            hotTagList.clear()
            hotTagList.add(TagConfigModel.HotTag(null, "款式"))
            result.hotTags?.let { hotTagList.addAll(it) }
            tabList.clear()
            // Null tags or names become "", which keeps tabList the same length as hotTagList.
            tabList.addAll(hotTagList.map { it?.name ?: "" })
            tabData.value = true
        }, {
        })
    }

    fun getSpuList(categoryId: String? = null): LiveData<PagedList<SpuModel>>{
        // Null ids become "", so andTagIds always has two entries; pages hold 20 items, with no
        // placeholders.
        val factory = SearchSpuDataFactory(viewModelScope, andTagIds = arrayOf(tagId ?: "", categoryId ?: ""), orderBy = "hot")
        val config = PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(20).build()
        return LivePagedListBuilder(factory, config).build()
    }

    fun addWishList(spuModel: SpuModel){
        launch({
            val request = ManageWishListReq("add", arrayOf(spuModel.id))
            val response = RetrofitRequest.apiService.manageWishList(request)
            // Only a successful HTTP response stores the SPU locally; failures fall to the empty
            // error handler.
            if(response.isSuccessful){
                val dao = AppDatabase.getInstance().wishListDao()
                dao.insert(spuModel)
            }
        }, {

        })
    }

}
