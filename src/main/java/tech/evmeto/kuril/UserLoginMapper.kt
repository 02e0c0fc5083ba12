/*
 * Turns a login response into live user data. It fetches the profile when a token is present and
 * records the login with analytics and the view model. It then stores the token and a fresh
 * tracking UUID, and streams the matching database row.
 */
package tech.evmeto.kuril

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import tech.evmeto.kuril.network.LoginResp
import tech.evmeto.kuril.network.MeModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.TrackEventManager
import tech.evmeto.libs.utils.SPUtils

class UserLoginMapper(private val viewModel: MainViewModel) : Function<LoginResp, LiveData<MeModel>> {

    override fun apply(resp: LoginResp): LiveData<MeModel> {
        return liveData {
            // A null or empty token skips the network call. A default MeModel is used instead, and
            // it still receives the token.
            val model: MeModel = if (resp.token.isNullOrEmpty()) {
                MeModel()
            } else {
                RetrofitRequest.apiService.userMe()
            }.apply {
                token = resp.token
            }

            // Sensor tracking for login
            SensorsDataAPI.sharedInstance().login(model.id)

            // Set user login helper
            viewModel.setLoginHelper(model)

            // Save user token and tracking UUID
            SPUtils().run {
                putString("userToken", resp.token)
                putString("track_uuid", TrackEventManager.generateUUID())
            }

            val userByIdLive = AppDatabase.getInstance().meDao().getUserByIdLive(model.id)
            // The returned LiveData then follows the database query for model.id, so later changes
            // to that row reach observers.
            emitSource(userByIdLive)
        }
    }
}
