/*
 * Holds the repository's paged list and refreshes it by invalidating its current data source.
 */
package tech.evmeto.kuril.module.topic.list.follow

import tech.evmeto.kuril.base.BaseViewModel

class FollowViewModel(val repository: FollowRepository) : BaseViewModel() {
    val list = repository.topicList

    fun refresh() {
        list?.value?.dataSource?.invalidate()
    }

}
