/*
 * Builds a new CommentItemDataSource for the fixed id each time paging asks for one, and publishes
 * it through sourceLiveData so observers can reach the current source. The key type is cast from
 * String to Any, which passes at runtime because generic types are erased.
 */
package tech.evmeto.kuril.module.topic.detail

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import tech.evmeto.kuril.network.CommentListItemModel

class CommentItemDataSourceFactory(
  val id: String,
) : DataSource.Factory<Any, CommentListItemModel>() {

  val sourceLiveData = MutableLiveData<CommentItemDataSource>()

  @Suppress("UNCHECKED_CAST")
  override fun create(): DataSource<Any, CommentListItemModel> {
    val source = CommentItemDataSource(id)
    sourceLiveData.postValue(source)
    return source as DataSource<Any, CommentListItemModel>
  }
}
