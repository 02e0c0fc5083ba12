/*
 * Exposes the repository's paged list, and refresh invalidates its data source so a new one loads.
 */
package tech.evmeto.kuril.module.topic.list.tagTopic

import tech.evmeto.kuril.base.BaseViewModel

class TagTopicViewModel(
    val repository: TagTopicRepository
) : BaseViewModel() {

    val list = repository.getList()

    fun refresh() {
        list.value?.dataSource?.invalidate()
    }
}
