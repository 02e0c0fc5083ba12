/*
 * Holds a voting option's name, vote count and the viewer's vote flag.
 */
package tech.evmeto.kuril.network

data class OptionModel(
    val name: String = "",
    val count: Int = 0,
    val hasVoted: Boolean = false
)
