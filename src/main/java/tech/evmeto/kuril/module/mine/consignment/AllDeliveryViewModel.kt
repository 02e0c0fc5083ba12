/*
 * Holds the express list shared with AllDeliveryActivity and fills it page by page from the API.
 * After each load it posts the request's offset to expressesData so the screen redraws. Confirming
 * receipt reloads from the start, while deleting only sends the request.
 */
package tech.evmeto.kuril.module.mine.consignment

import androidx.lifecycle.MutableLiveData

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ImportExpressesListModel
import tech.evmeto.kuril.network.ReceiveExpressReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launch

class AllDeliveryViewModel : BaseViewModel() {
    /**
     * Read directly by the activity's adapter, so every change here must be followed by a notify
     * on the adapter.
     */
    val expressesList = arrayListOf<ImportExpressesListModel.Row>()
    val expressesData = MutableLiveData<Int>()

    fun getExpresses(offset: Int = 0) {
        launch({
            val model = RetrofitRequest.apiService.getImportExpresses(offset = offset)
            // Offset 0 means a fresh load, so old rows are dropped to avoid duplicates. The clear
            // happens only after the response arrives, so the previous rows stay visible while the
            // request is pending.
            if (offset == 0) {
                expressesList.clear()
            }
            model.rows?.let {
                expressesList.addAll(it)
            }
            // For example, loading the second page after 20 rows posts 20.
            expressesData.value = offset
        }, {
        })
    }

    fun receiveExpress(expressId: String) {
        launch({
            RetrofitRequest.apiService.receiveExpress(ReceiveExpressReq(importExpressId = expressId))
            // Reloading from offset 0 replaces every row with the server's current state.
            getExpresses()
        }, {
        })
    }

    fun deleteExpress(id: String) {
        launch({
            // No reload follows, because the activity has already removed the row locally.
            val response = RetrofitRequest.apiService.deleteExpresses(expressId = id)
        }, {
        })
    }
}
