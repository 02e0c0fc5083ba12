/*
 * Supplies news items to the paging library by position: loadInitial fetches the first batch and
 * loadRange fetches each later batch from its start position. Both run their request inside the
 * given coroutine scope and pass any non-null item list to the paging callback.
 */
package tech.evmeto.kuril.module.trade.information.news

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.NewsListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

/**
 * Paged by item position; tabType is sent with every request.
 */
class NewsDataSource(
    val coroutineScope: CoroutineScope,
    val tabType: String = ""
) : PositionalDataSource<NewsListModel.Item>() {

    override fun loadRange(
        params: LoadRangeParams,
        callback: LoadRangeCallback<NewsListModel.Item>
    ) {
        // the follow tab only loads its first page
        if (tabType != "follow") {
            coroutineScope.launchThrowException {
                // The offset is the absolute item position, so after a first batch of 20 items the
                // next request asks for offset 20.
                val items = RetrofitRequest.apiService.getNewsList(
                    offset = params.startPosition,
                    tabType = tabType
                ).items
                if (items != null) {
                    callback.onResult(items)
                }
            }
        }
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<NewsListModel.Item>
    ) {
        coroutineScope.launchThrowException {
            // No offset is passed here, so the first page uses the default offset parameter of
            // getNewsList.
            val items = RetrofitRequest.apiService.getNewsList(
                tabType = tabType
            ).items
            if (items != null) {
                // Position 0 marks this batch as the top of the list; no total count is given, so
                // the list grows only as loadRange returns items.
                callback.onResult(items, 0)
            }
        }
    }
}
