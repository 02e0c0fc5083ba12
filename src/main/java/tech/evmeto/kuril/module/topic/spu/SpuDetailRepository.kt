/*
 * Builds the paged lists of the spuId detail screen. Each method wraps a different data source
 * factory in a LivePagedListBuilder with the same config, pages of 10 without placeholders, and
 * returns LiveData that loads further pages as the list is read. Every factory is given the
 * constructor's viewModelScope. Each call creates a new factory and LiveData, so a caller that
 * calls again gets a list that loads from its first page.
 */
package tech.evmeto.kuril.module.topic.spu

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.module.topic.spu.qiugou.SpuDemandFactory
import tech.evmeto.kuril.module.topic.spu.shangou.SpuTransactionFactory
import tech.evmeto.kuril.module.topic.tag.post.category.CategoryPostListFactory
import tech.evmeto.kuril.module.topic.tag.topic.TopicListFactory
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.DemandListModel
import tech.evmeto.kuril.network.OnlineTransactionsListModel
import tech.evmeto.kuril.network.TopicDetailPostModel

/**
 * 关联专区下所有相关信息以及，其他
 */
class SpuDetailRepository(val viewModelScope: CoroutineScope) {

    fun getTopicList(type: String, relatedId: String): LiveData<PagedList<CircleTopicModel>> {
        // Without placeholders the PagedList holds only loaded items, so its size grows as pages
        // arrive instead of counting unloaded rows as nulls.
        return LivePagedListBuilder(
            TopicListFactory(viewModelScope, type, relatedId),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }

    /**
     　　*@param id 是专区2id
     　　*
     */
    fun getPostList(id: String): LiveData<PagedList<TopicDetailPostModel>> {
        // The fixed string "updatedAt" is passed to CategoryPostListFactory alongside id.
        return LivePagedListBuilder(
            CategoryPostListFactory(viewModelScope, id, "updatedAt"),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }

    fun getTransactionList(id: String): LiveData<PagedList<OnlineTransactionsListModel.Row>> {
        return LivePagedListBuilder(
            SpuTransactionFactory(viewModelScope, id),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }

    /**
     　　* 求购商品
     　　*
     */
    fun getDemandList(spuId: String, city: String?): LiveData<PagedList<DemandListModel.Row>> {
        // city may be null and is handed to SpuDemandFactory unchanged.
        return LivePagedListBuilder(
            SpuDemandFactory(viewModelScope, spuId, city),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }
}
