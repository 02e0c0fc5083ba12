/*
 * Loads topic pages from the API for one related id and type. loadInitial requests without an
 * offset and reports the list as starting at position 0. loadRange sends the page's startPosition
 * as the offset. Both run in the given coroutine scope, and when the response data is null the
 * callback is not called.
 */
package tech.evmeto.kuril.module.topic.tag.topic

import androidx.paging.PositionalDataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launchThrowException

class TopicListDataSource(
  val viewModelScope: CoroutineScope,
  val type: String,
  val relatedId: String
) : PositionalDataSource<CircleTopicModel>() {
  override fun loadRange(
    params: LoadRangeParams,
    callback: LoadRangeCallback<CircleTopicModel>
  ) {
    viewModelScope.launchThrowException {
      val response = RetrofitRequest.apiService.getTopicsByType(
        relatedId = relatedId,
        offset = params.startPosition,
        relatedType = type
      )

      // onResult is only called when data is present.
      response.data?.let {
        callback.onResult(it)
      }
    }
  }

  override fun loadInitial(
    params: LoadInitialParams,
    callback: LoadInitialCallback<CircleTopicModel>
  ) {

    viewModelScope.launchThrowException {
      val response = RetrofitRequest.apiService.getTopicsByType(
        relatedId = relatedId,
        relatedType = type
      )

      response.data?.let {
        // The 0 marks the initial list's position. No total count is given, so the list size is
        // not fixed.
        callback.onResult(it, 0)
      }
    }
  }

}
