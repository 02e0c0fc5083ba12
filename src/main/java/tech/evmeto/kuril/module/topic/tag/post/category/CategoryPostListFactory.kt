/*
 * Creates a new CategoryPostListDataSource whenever the paging library needs one, such as after
 * invalidation on refresh. Each new source keeps the same scope, label id and order, and orderBy
 * has no default here.
 */
package tech.evmeto.kuril.module.topic.tag.post.category

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.TopicDetailPostModel

class CategoryPostListFactory(
    val viewModelScope: CoroutineScope,
    val id: String,
    val orderBy: String
) : DataSource.Factory<Int, TopicDetailPostModel>() {

    override fun create(): DataSource<Int, TopicDetailPostModel> =
        CategoryPostListDataSource(viewModelScope, id, orderBy)
}
