/*
 * Holds a created topic's fields, all mutable and nullable so any may be absent; timestamps sit in
 * one-string wrappers.
 */
package tech.evmeto.kuril.network

data class CreateTopicModel(
    var autoReviewStatus: String?,
    var circleId: String?,
    var content: String?,
    var createdAt: CreatedAt?,
    var creatorId: String?,
    var flags: List<Any?>?,
    var id: String?,
    var meta: Meta?,
    var postCount: Int?,
    var postCount7d: Int?,
    var reviewStatus: String?,
    var score: Int?,
    var status: String?,
    var title: String?,
    var type: String?,
    var updatedAt: UpdatedAt?
) {
    /**
     * Backticks let the property take the Kotlin keyword val as its name.
     */
    data class CreatedAt(
        var `val`: String?
    )

    class Meta

    data class UpdatedAt(
        var `val`: String?
    )
}
