/*
 * Gives the paging library a new DetailItemDataSource for the same topic, scope and pinned post
 * each time create() is called.
 */
package tech.evmeto.kuril.module.topic.detail

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.TopicDetailPostModel

class DetailItemDataSourceFactory(
    val coroutineScope: CoroutineScope,
    val id: String,
    val firstPostId: String? = null
) : DataSource.Factory<Any, TopicDetailPostModel>() {

    @Suppress("UNCHECKED_CAST")
    override fun create(): DataSource<Any, TopicDetailPostModel> {
        // The cast widens the String page key to Any to match the factory's type.
        return DetailItemDataSource(coroutineScope, id, firstPostId) as DataSource<Any, TopicDetailPostModel>
    }
}
