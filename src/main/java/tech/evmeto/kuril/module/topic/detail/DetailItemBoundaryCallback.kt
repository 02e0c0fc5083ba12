/*
 * Fills a paged list of topic posts from the network when its local source runs out. An empty list
 * triggers a first-page request, and reaching the last loaded post triggers a request for the page
 * after it. Both requests use the same topic id, page size and ordering and label settings as
 * DetailItemDataSource. Each response with a body is passed to handleResponse together with the
 * topic id, and that callback decides where the posts go.
 */
package tech.evmeto.kuril.module.topic.detail

import androidx.paging.PagedList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.network.ApiService
import tech.evmeto.kuril.network.TagLabelViewType
import tech.evmeto.kuril.network.TopicDetailPostListModel
import tech.evmeto.kuril.network.TopicDetailPostModel

class DetailItemBoundaryCallback(
    val id: String,
    val apiService: ApiService,
    val handleResponse: (id: String, data: List<TopicDetailPostModel>) -> Unit
) : PagedList.BoundaryCallback<TopicDetailPostModel>() {

    override fun onZeroItemsLoaded() {
        // A null cursor asks for the first page of the topic.
        apiService.topicDetailPostsByCall(
            id,
            DetailItemDataSource.PAGE_SIZE,
            null,
            null,
            TagLabelViewType.orderBy,
            TagLabelViewType.relatedLabelType,
            TagLabelViewType.relatedLabelId
        ).enqueue(object : Callback<TopicDetailPostListModel> {
            override fun onResponse(
                call: Call<TopicDetailPostListModel>,
                response: Response<TopicDetailPostListModel>
            ) {
                // A response without a body, such as an HTTP error, is dropped and handleResponse
                // is not called.
                if (response.body() != null) {
                    handleResponse(id, response.body()?.data!!)
                }
            }

            override fun onFailure(call: Call<TopicDetailPostListModel>, t: Throwable) {
            }
        })
    }

    override fun onItemAtFrontLoaded(itemAtFront: TopicDetailPostModel) {

    }

    override fun onItemAtEndLoaded(itemAtEnd: TopicDetailPostModel) {
        // The id of the last loaded post is the cursor, so the server returns the posts that
        // follow it.
        apiService.topicDetailPostsByCall(
            id,
            DetailItemDataSource.PAGE_SIZE,
            itemAtEnd.id,
            null,
            TagLabelViewType.orderBy,
            TagLabelViewType.relatedLabelType,
            TagLabelViewType.relatedLabelId
        ).enqueue(object : Callback<TopicDetailPostListModel> {
            override fun onResponse(
                call: Call<TopicDetailPostListModel>,
                response: Response<TopicDetailPostListModel>
            ) {
                if (response.body() != null) {
                    handleResponse(id, response.body()?.data!!)
                }
            }

            override fun onFailure(call: Call<TopicDetailPostListModel>, t: Throwable) {
            }
        })
    }
}
