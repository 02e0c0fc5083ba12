/*
 * Loads and saves a seller's settings and binds a location through the shared API service, running
 * each call in the base class's launch helper. Results reach the screen through the two LiveData
 * fields. If a call fails, the empty error handler runs and neither field is updated.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import androidx.lifecycle.MutableLiveData
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UserBindLocationReq
import tech.evmeto.kuril.network.UserSettingsModel
import tech.evmeto.kuril.network.UserSettingsReq
import tech.evmeto.libs.extension.launch

class SellerSettingsViewModel : BaseViewModel(){
    val userSettingsData = MutableLiveData<UserSettingsModel?>()
    val editUserSettingsData = MutableLiveData<Boolean?>()

    /**
     * userSettingsData receives the API result as returned, which may be null.
     */
    fun getUserSettings() {
        launch({
            userSettingsData.value = RetrofitRequest.apiService.getUserSettings()
        }, {

        })
    }

    /**
     * The sale description and the delivery fees go into one request. editUserSettingsData turns
     * true only after userSettings returns without throwing.
     */
    fun editUserSettings(defaultDeliveryFee : String, freeDeliveryFee : Int, tips : String) {
        val req = UserSettingsReq()
        req.saleDescription = tips
        req.expressStrategy = UserSettingsReq.ExpressStrategy(defaultDeliveryFee,null,freeDeliveryFee,null)

        launch({
            val response = RetrofitRequest.apiService.userSettings(body = req)
            editUserSettingsData.value = true
        },{

        })
    }

    fun bindLocation(lat:Double,lon:Double){
        launch({
            // The coordinates become one "lat,lon" string, so 31.2 and 121.5 give "31.2,121.5".
            val req = UserBindLocationReq(location = "${lat.toString()},${lon.toString()}")
            val response = RetrofitRequest.apiService.userBindLocation(req = req)
        },{

        })
    }
}
