/*
 * Host callback for clicks on circle topics and on feed items in topic lists.
 */
package tech.evmeto.kuril.module.topic.list

import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.FeedModel

interface OnTopicListFragmentListener {
    fun onTopicListFragmentInteraction(item: CircleTopicModel)
    fun onFeedsItemClick(item: FeedModel)
}
