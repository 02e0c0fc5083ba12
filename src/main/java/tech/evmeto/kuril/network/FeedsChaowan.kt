/*
 * Wraps a list of FeedsChaowanItem rows with a nullable count; rows itself is non-null.
 */
package tech.evmeto.kuril.network

data class FeedsChaowan(
    val count: Int?,
    val rows: List<FeedsChaowanItem>
)
