/*
 * Loads report reasons for one content type from a bundled JSON file and sends a user's report to
 * the server, exposing both results through LiveData. The screen calls getReportReasons to fill
 * reasonList, then calls createReport and watches reportSuccess.
 */
package tech.evmeto.kuril.module.report

import androidx.lifecycle.MutableLiveData
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ReportReasonModel
import tech.evmeto.kuril.network.ReportReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.utils.JsonUtil

class ReportViewModel : BaseViewModel() {
    val reasonList = MutableLiveData<List<String>>()
    val reportSuccess = MutableLiveData<Boolean>()

    /**
     * Type 1 maps to topic, 2 to post, 3 to comment and 4 to product. Any other value leaves
     * reasonList unchanged. A null category sets it to null, and a null entry or name throws.
     */
    fun getReportReasons(type: Int) {
        val json = JsonUtil.getJson(Utils.getContext(), "report.json")

        val reportReason = JsonUtil.JsonToObject(json, ReportReasonModel::class.java)

        when (type) {
            1 -> {
                reasonList.value = reportReason.reportReasons?.topic?.map { it?.name!! }
            }
            2 -> {
                reasonList.value = reportReason.reportReasons?.post?.map { it?.name!! }
            }
            3 -> {
                reasonList.value = reportReason.reportReasons?.comment?.map { it?.name!! }
            }
            4 -> {
                reasonList.value = reportReason.reportReasons?.product?.map { it?.name!! }
            }
        }
    }

    /**
     * reportSuccess becomes true only after the createReport call returns. The second lambda
     * handed to launch sets it to false instead.
     */
    fun createReport(type: Int, comment: String? = null, targetId: String, reason: String) {
        launch({
            RetrofitRequest.apiService.createReport(ReportReq(type, comment, targetId, reason))
            reportSuccess.value = true
        }, {
            reportSuccess.value = false
        })
    }
}
