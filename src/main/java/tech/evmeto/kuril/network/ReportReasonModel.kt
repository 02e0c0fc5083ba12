package tech.evmeto.kuril.network

/**
 * The report reasons (asset report.json), one list per reported thing.
 */
data class ReportReasonModel(
    var reportReasons: ReportReasons? = null
) {
    data class ReportReasons(
        var topic: List<Reason?>? = null,
        var post: List<Reason?>? = null,
        var comment: List<Reason?>? = null,
        var product: List<Reason?>? = null
    )

    data class Reason(
        var name: String? = null
    )
}
