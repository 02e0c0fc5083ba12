/*
 * Builds a paged list of tags from AllTagFactory, with pages of 20 rows and no placeholders, and
 * exposes it as tagList. refresh reloads that list in place. getDefaultConfig separately fetches
 * the tab definitions into tabsData. The companion holds mutable values shared by every instance.
 */
package tech.evmeto.kuril.module.topic.tag.all

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.AllTagListModel
import tech.evmeto.kuril.network.DefaultConfigModel
import tech.evmeto.kuril.network.RetrofitRequestConfig
import tech.evmeto.libs.extension.launch

class AllTagViewModel :BaseViewModel(){

    /**
     * Null until getTagList runs; each call assigns a new LiveData, so observers must re-observe
     * after calling it again.
     */
    var tagList:LiveData<PagedList<AllTagListModel.Row>> ?= null

    fun getTagList(name:String ?= null, orderBy : String = "followerCount") {

        /**
         * 分页配置
         *
         * pageSize :每页多少行
         */
        val config = PagedList.Config.Builder()
                .setEnablePlaceholders(false)  //false  占位符，true需要设定为页而固定的Item
                .setPageSize(20)
                .build()

        tagList = LivePagedListBuilder(AllTagFactory(viewModelScope, name, orderBy), config).build()
    }


    fun refresh() {
        // Invalidating makes the paged list ask the same AllTagFactory, built with the earlier
        // name and orderBy, for a fresh source; does nothing before getTagList or before the first
        // list is delivered.
        tagList?.value?.dataSource?.invalidate()
    }

    val tabsData = MutableLiveData<List<DefaultConfigModel.AllTagTab>>()

    fun getDefaultConfig() {
        launch(this, {
            val data = RetrofitRequestConfig.apiService.getDefaultConfig().allTagTabs
            // A null allTagTabs leaves the previous tabsData value untouched.
            data?.let { tabsData.value = it }
        }, {
            it.printStackTrace()
        })
    }



    
    companion object{
       var FOLLOW_TAG=false
        // 父节点ID
      var PARENT_ID:String?=null
    }
}
