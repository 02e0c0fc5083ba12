/*
 * Loads the comments for one id page by page, keyed by a string cursor that the server returns.
 * loadInitial requests the first PAGE_SIZE comments and records the server's more flag. loadAfter
 * sends a request only while that flag is true, passing the previous page's next key. Both calls
 * use Retrofit's enqueue, so results arrive asynchronously and reach the paging callback only when
 * a body is present. loadBefore does nothing, so paging only moves forward.
 */
package tech.evmeto.kuril.module.topic.detail

import androidx.paging.PageKeyedDataSource
import com.orhanobut.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.network.CommentListItemModel
import tech.evmeto.kuril.network.CommentListModel
import tech.evmeto.kuril.network.RetrofitRequest

class CommentItemDataSource(val id: String = "") :
    PageKeyedDataSource<String, CommentListItemModel>() {

  override fun loadInitial(
      params: LoadInitialParams<String>,
      callback: LoadInitialCallback<String, CommentListItemModel>
  ) {
    RetrofitRequest.apiService.postComments(id, PAGE_SIZE)
        .enqueue(object : Callback<CommentListModel> {
          override fun onResponse(
              call: Call<CommentListModel>?,
              response: Response<CommentListModel>
          ) {
            if (response.body() != null) {
              more = response.body()!!.more
              // Passing null as the previous key tells paging there is nothing before the first
              // page.
              callback.onResult(response.body()!!.data!!, null, response.body()!!.next)
            }
          }

          override fun onFailure(call: Call<CommentListModel>?, t: Throwable?) {
            Logger.d(t?.message)
          }
        })
  }

  /**
   * Starts false and is set only from responses, so loadAfter stays idle until loadInitial has
   * succeeded.
   */
  private var more = false
  override fun loadAfter(
      params: LoadParams<String>,
      callback: LoadCallback<String, CommentListItemModel>
  ) {
    // When more is false the callback is never invoked, so no further pages are appended.
    if (more) {
      RetrofitRequest.apiService.postComments(id, PAGE_SIZE, params.key)
          .enqueue(object : Callback<CommentListModel> {
            override fun onResponse(
                call: Call<CommentListModel>?,
                response: Response<CommentListModel>
            ) {
              if (response.body() != null) {
                more = response.body()!!.more
                // No further page key once the server reports no more items
                val next = if (response.body()!!.more) response.body()!!.next else ""
                callback.onResult(response.body()!!.data!!, next)
              }
            }

            override fun onFailure(call: Call<CommentListModel>?, t: Throwable?) {
            }

          })
    }
  }

  override fun loadBefore(
      params: LoadParams<String>,
      callback: LoadCallback<String, CommentListItemModel>
  ) {
  }

  companion object {
    /**
     * Readable from anywhere but assignable only inside this class.
     */
    var PAGE_SIZE = 10
      private set
  }
}
