/*
 * Report request with an integer type, a target id, a reason and an optional comment.
 */
package tech.evmeto.kuril.network

data class ReportReq(
  val type: Int,
  val comment: String? = null,
  val targetId: String,
  val reason: String
)
