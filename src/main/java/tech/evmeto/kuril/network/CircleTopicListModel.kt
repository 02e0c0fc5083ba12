/*
 * Topic list extending BaseListModel: items may arrive in data or rows, and rows has no default,
 * so it must always be passed.
 */
package tech.evmeto.kuril.network

data class CircleTopicListModel(
    /**
     * 数据
     */
    var data: List<CircleTopicModel>? = null,

    // 数据
    var rows: List<CircleTopicModel>?
) : BaseListModel()
