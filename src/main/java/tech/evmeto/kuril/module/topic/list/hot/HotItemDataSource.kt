/*
 * Loads pages of circle topics of one type from the topics API, keyed by a String cursor that the
 * server returns. The initial load sends no key. Later loads pass the stored key back. The next
 * key comes from the response's next field only while its more flag is true, so a null key ends
 * paging. Requests run asynchronously through Retrofit's enqueue, and results reach the paging
 * library through its callbacks.
 */
package tech.evmeto.kuril.module.topic.list.hot

import androidx.paging.PageKeyedDataSource
import com.orhanobut.logger.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.network.ApiService
import tech.evmeto.kuril.network.CircleTopicListModel
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.RetrofitRequest

class HotItemDataSource(val type: String = "hot") :
    PageKeyedDataSource<String, CircleTopicModel>() {
    companion object {
        /**
         * HotListViewModel uses this value as its PagedList page size, so the two stay in step;
         * only this class can change it.
         */
        var PAGE_SIZE = 10
            private set
    }

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, CircleTopicModel>
    ) {
        // The first request carries no key, so the server returns its first page.
        RetrofitRequest.apiService.topics(type = type, pageSize = PAGE_SIZE).enqueue(object :
            Callback<CircleTopicListModel> {
            override fun onResponse(
                call: Call<CircleTopicListModel>?,
                response: Response<CircleTopicListModel>
            ) {
                if (response.body() != null) {
                    val data = response.body()!!.data!!
                    // The previous key is null, so no earlier page is requested from the start. If
                    // more is false, the next key is null as well and paging stops after this
                    // page.
                    callback.onResult(data, null, response.body()!!.next.takeIf { response.body()!!.more })
                }
            }

            override fun onFailure(call: Call<CircleTopicListModel>?, t: Throwable?) {
                Logger.d(t?.message)
            }
        })
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, CircleTopicModel>
    ) {
        RetrofitRequest.apiService.topics(type = type, pageSize = PAGE_SIZE, key = params.key)
            .enqueue(object : Callback<CircleTopicListModel> {
                override fun onResponse(
                    call: Call<CircleTopicListModel>?,
                    response: Response<CircleTopicListModel>
                ) {
                    val s = params.key
                    if (response.body() != null) {
                        val data = response.body()!!.data!!
                        callback.onResult(data, s)
                    }

                }

                override fun onFailure(call: Call<CircleTopicListModel>?, t: Throwable?) {

                    t?.printStackTrace()
                }
            })
    }

    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, CircleTopicModel>
    ) {
        RetrofitRequest.apiService.topics(type = type, pageSize = PAGE_SIZE, key = params.key)
            .enqueue(object : Callback<CircleTopicListModel> {
                override fun onResponse(
                    call: Call<CircleTopicListModel>?,
                    response: Response<CircleTopicListModel>
                ) {
                    if (response.body() != null) {
                        // Uses the same rule as the initial load: if more is true and next is
                        // "abc", the following loadAfter receives key "abc".
                        val s = if (response.body()!!.more) response.body()!!.next else null
                        val data = response.body()!!.data!!
                        callback.onResult(data, s)
                    }

                }

                override fun onFailure(call: Call<CircleTopicListModel>?, t: Throwable?) {

                    t?.printStackTrace()
                }
            })
    }
}
