/*
 * Supplies positional pages of topics filtered by tag ids, sort order and minimum score to the
 * paging library, fetching each page from the topics-by-label API inside the given coroutine
 * scope. loadInitial requests without a start offset, while loadRange passes the requested start
 * position. Both methods skip loading when the user is not logged in.
 */
package tech.evmeto.kuril.module.topic.list.tagTopic

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launchThrowException

class TagTopicDataSource(
  private val viewModelScope: CoroutineScope,
  private val tagIds: Array<String>?,
  private val orderBy: String,
  private val minScore: Int = 3,
) :
  PositionalDataSource<CircleTopicModel>() {
  override fun loadRange(
    params: LoadRangeParams,
    callback: LoadRangeCallback<CircleTopicModel>,
  ) {
    // Returning here never invokes the callback, so the range stays unfilled; the same happens
    // below whenever the response has null rows.
    if (!LoginHelper.isLogin()) return
    viewModelScope.launchThrowException {
      val hotList =
        RetrofitRequest.apiService.getTopicsByLabel(
          ids = tagIds,
          orderBy = orderBy,
          start = params.startPosition,
          minScore = minScore,
        )
      hotList.rows?.let { callback.onResult(it) }
    }
  }

  override fun loadInitial(
    params: LoadInitialParams,
    callback: LoadInitialCallback<CircleTopicModel>,
  ) {
    if (!LoginHelper.isLogin()) return
    viewModelScope.launchThrowException {
      val hotList =
        RetrofitRequest.apiService.getTopicsByLabel(
          ids = tagIds,
          orderBy = orderBy,
          minScore = minScore,
        )
      // Reports the first page at position 0 without giving a total count.
      hotList.rows?.let { callback.onResult(it, 0) }
    }
  }
}
