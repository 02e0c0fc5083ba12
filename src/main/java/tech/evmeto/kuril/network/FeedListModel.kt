/*
 * Pairs an optional FeedModel with an optional type string; both default to null.
 */
package tech.evmeto.kuril.network

data class FeedListModel (var data: FeedModel ? = null,
                          var type: String?= null)
