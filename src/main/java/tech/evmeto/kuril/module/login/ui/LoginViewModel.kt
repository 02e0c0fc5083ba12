/*
 * Drives phone login by validating the typed phone number and code, requesting a verification code
 * and submitting the login. Network calls run through launch with a success block and a failure
 * block. Each outcome is published as a DataResult on verifyCodeResult or loginPhoneResult for the
 * screen to observe. A successful login also pushes the response to the shared environment token
 * holder and records the outcome in analytics.
 */
package tech.evmeto.kuril.module.login.ui

import android.util.Patterns

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.login.data.LoginFormState
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.LoginPhoneReq
import tech.evmeto.kuril.network.LoginResp
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.VerifyCodeReq
import tech.evmeto.kuril.network.VerifyCodeResp
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.launch

class LoginViewModel : BaseViewModel() {

    private val _loginForm = MutableLiveData<LoginFormState>()
    val loginFormState: LiveData<LoginFormState> = _loginForm
    /**
     * Holds Success with the server's response or Error with a localized message, and is set once
     * per verifyCode call.
     */
    val verifyCodeResult = MutableLiveData<DataResult<VerifyCodeResp>>()
    val loginPhoneResult = MutableLiveData<DataResult<LoginResp>>()

    fun login(phone: String, code: String) {
        launch({
            val apiService = RetrofitRequest.apiService
            val result =
                apiService.loginPhone(
                    LoginPhoneReq(
                        phone, code
                    )
                )
            loginPhoneResult.value = DataResult.Success(result)
            // postValue hands the login response to the app-wide token LiveData and delivers it on
            // the main thread, whichever thread this block runs on.
            EnvironmentHelper.viewModel.loginUserToken.postValue(result)
            // Analytics records the phone login as successful only after the result and token have
            // been published.
            SensorsDataHelper.loginSuccess("phone",true)
        }, {
            loginPhoneResult.value =
                DataResult.Error(Utils.context.getString(R.string.login_failed))
            // The failure is logged with the exception's message, while the user sees only the
            // generic login_failed text.
            SensorsDataHelper.loginSuccess("phone",false,it.message)
        })
    }

    fun verifyCode(phone: String) {
        launch({
            val apiService = RetrofitRequest.apiService
            val result = apiService.sendVerifyCode(VerifyCodeReq(phone))
            verifyCodeResult.value = DataResult.Success(result)
        }, {
            verifyCodeResult.value =
                DataResult.Error(Utils.context.getString(R.string.verify_code_failed))
        })
    }

    /**
     * Checks run in order, and only the first failing one decides the state: a bad phone number
     * sets usernameError, a short code yields a bare LoginFormState(), and isDataValid is true
     * only when both pass. For example, a valid number with "12345" as the code gives the bare
     * state.
     */
    fun loginDataChanged(username: String, password: String) {
        if (!isUserNameValid(username)) {
            _loginForm.value = LoginFormState(usernameError = R.string.invalid_phone)
        } else if (!isPasswordValid(password)) {
            _loginForm.value = LoginFormState()
        } else {
            _loginForm.value = LoginFormState(isDataValid = true)
        }
    }

    // The username must be a phone number
    private fun isUserNameValid(username: String): Boolean {
        return Patterns.PHONE.matcher(username).matches()
    }

    // The password must be longer than five characters
    private fun isPasswordValid(password: String): Boolean {
        return password.length > 5
    }
}
