/*
 * Data class that wraps a single read-only list of CommunityTabModel entries.
 */
package tech.evmeto.kuril.network

data class CommunityTabPageModel(
    val tabs: List<CommunityTabModel>
)
