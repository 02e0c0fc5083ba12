/*
 * Builds a paged live list of posts for one tag. PostListFactory is asked for posts under that
 * single tag with "updatedAt" as the ordering argument, ten per page.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.topic.tag.post.PostListFactory
import tech.evmeto.kuril.network.TopicDetailPostModel

class PostInColumnsRepository(
    val viewModelScope: CoroutineScope,
    val tagId: String
) : TradeFilterRepository<TopicDetailPostModel> {
    override fun getFilterList(): LiveData<PagedList<TopicDetailPostModel>> {
        // tagId must parse as a Long. For example, "12" becomes [12L], while a non-numeric tag
        // throws NumberFormatException here before any LiveData is built.
        return LivePagedListBuilder(
            PostListFactory(
                viewModelScope,
                arrayOf(tagId.toLong()),
                "updatedAt"
            ),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(10)
                .build()
        ).build()
    }
}
