/*
 * Holds a getter for a topic's paged posts and a private insert hook with the same shape as the
 * boundary callback's handler.
 */
package tech.evmeto.kuril.module.topic.detail

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import tech.evmeto.kuril.network.TopicDetailPostModel

class DetailItemRepository {

    fun getData(id: String): LiveData<PagedList<TopicDetailPostModel>>? {

        return null
    }

    private fun insertIntoDatabase(id: String, data: List<TopicDetailPostModel>) {

    }
}
