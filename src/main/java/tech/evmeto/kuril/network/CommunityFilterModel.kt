/*
 * Pairs a community tab page with a default tab id; both fields are required.
 */
package tech.evmeto.kuril.network

data class CommunityFilterModel(
    val tabPage: CommunityTabPageModel,
    val defaultTabId: String
)
