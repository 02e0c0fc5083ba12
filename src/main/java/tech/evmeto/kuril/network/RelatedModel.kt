/*
 * Mutable pair of nullable follow and beFollowed flags, both unset by default.
 */
package tech.evmeto.kuril.network

data class RelatedModel(var follow: Boolean? = null, var beFollowed: Boolean? = null)
