/*
 * Builds a new `PostListDataSource` with the same scope, tags and order each time Paging asks for
 * one, such as after an invalidation.
 */
package tech.evmeto.kuril.module.topic.tag.post

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.network.TopicDetailPostModel

class PostListFactory(val viewModelScope: CoroutineScope, val tagIds: Array<Long>, val orderBy: String) : DataSource.Factory<Int, TopicDetailPostModel>() {
    override fun create(): DataSource<Int, TopicDetailPostModel> = PostListDataSource(viewModelScope = viewModelScope, tagIds = tagIds, orderBy = orderBy)
}
