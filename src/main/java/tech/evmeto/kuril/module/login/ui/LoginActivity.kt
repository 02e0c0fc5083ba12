/*
 * Shows a login screen, as a fragment, that signs in with a phone number and a verification code.
 * Clicks and text edits pass the field contents to this screen's LoginViewModel. Its form state,
 * code result and login result come back through the observers that observe() registers before any
 * listener is set. A successful login posts the response into MainViewModel's loginUserToken, and
 * the observer on that LiveData pops this screen once a new non-empty token arrives. The loading
 * indicator is shown before code requests and button logins, and the result observers dismiss it.
 */
package tech.evmeto.kuril.module.login.ui

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.navigation.fragment.findNavController
import com.aries.ui.view.radius.RadiusTextView
import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.login.data.LoginFormState
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.LoginResp
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.afterTextChanged
import tech.evmeto.libs.extension.onClick

/**
 * 登录页面
 */
class LoginActivity : BaseFragment() {

    private val loginViewModel by viewModels<LoginViewModel>()
    /**
     * Read from EnvironmentHelper when the fragment is built, not through a viewModels delegate,
     * so this screen does not own its lifetime.
     */
    private val viewModel: MainViewModel = EnvironmentHelper.viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are bound to viewLifecycleOwner, so they stop when this view is destroyed
        // and are added again if the view is recreated.
        observe()

        requireView().findViewById<TextView>(R.id.login_user_agree).onClick {
            KurilRouter.navigate("https://pages.app.example/h5/user-agreement.html")
        }

        requireView().findViewById<TextView>(R.id.login_verify_code_tv).setOnClickListener {
            LoadingHelper.getInstance().show()
            // Only the phone field is sent; the code field is filled in by the verifyCodeResult
            // observer when the request succeeds.
            loginViewModel.verifyCode(requireView().findViewById<EditText>(R.id.login_phone_et).text.toString())
        }

        requireView().findViewById<ImageView>(R.id.login_close_iv).setOnClickListener { findNavController().popBackStack() }

        requireView().findViewById<ImageView>(R.id.login_other_wechat).setOnClickListener {
            WeChatHelper.startWechatLogin()
            // Leaves the screen right after starting the WeChat flow, without waiting for its
            // outcome.
            findNavController().popBackStack()
        }

        requireView().findViewById<EditText>(R.id.login_code_et).apply {
            // Only edits to the code field re-run validation; changing the phone number alone does
            // not update the form state.
            afterTextChanged {
                loginViewModel.loginDataChanged(
                    requireView().findViewById<EditText>(R.id.login_phone_et).text.toString(),
                    requireView().findViewById<EditText>(R.id.login_code_et).text.toString()
                )
            }

            // Unlike the login button, this path does not show the loading indicator before
            // calling login.
            setOnEditorActionListener { _, actionId, _ ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE ->
                        loginViewModel.login(
                            requireView().findViewById<EditText>(R.id.login_phone_et).text.toString(),
                            requireView().findViewById<EditText>(R.id.login_code_et).text.toString()
                        )
                }
                // Returning false reports the action as unhandled, so the keyboard's default
                // handling still runs.
                false
            }
        }

        requireView().findViewById<RadiusTextView>(R.id.login).setOnClickListener {
            LoadingHelper.getInstance().show()
            loginViewModel.login(
                requireView().findViewById<EditText>(R.id.login_phone_et).text.toString(),
                requireView().findViewById<EditText>(R.id.login_code_et).text.toString()
            )
        }
    }

    private fun observe() {

        loginViewModel.loginFormState.observe(viewLifecycleOwner) {

            // A null state is ignored, which leaves the button and the field errors as they were.
            val loginState: LoginFormState = it ?: return@observe

            // disable login button unless both username / password is valid
            requireView().findViewById<RadiusTextView>(R.id.login).isEnabled = loginState.isDataValid

            // This observer only sets errors and never clears them, so a null error leaves any
            // earlier message on the field.
            if (loginState.usernameError != null) {
                requireView().findViewById<EditText>(R.id.login_phone_et).error = getString(loginState.usernameError)
            }
            if (loginState.passwordError != null) {
                requireView().findViewById<EditText>(R.id.login_code_et).error = getString(loginState.passwordError)
            }
        }

        loginViewModel.loginPhoneResult.observe(viewLifecycleOwner) { loginResult ->
            LoadingHelper.getInstance().dismiss()
            when (loginResult) {
                is DataResult.Success -> {
                    // Posting to loginUserToken fires the token observer below, which is what
                    // closes this screen.
                    Toast.makeText(requireActivity(), "登录成功", Toast.LENGTH_SHORT).apply { show() }
                    (viewModel.loginUserToken as MutableLiveData<LoginResp>).postValue(loginResult.data)
                }
                is DataResult.Error -> {
                    showLoginFailed(loginResult.exception)
                }
            }
        }

        // Only a token that comes after the screen opened closes it, not one it opened with (the
        // dead session's token after a 403).
        val openedWith = viewModel.loginUserToken.value
        viewModel.loginUserToken.observe(viewLifecycleOwner) {
            // The check uses !== (identity), so a new response object with the same token as the
            // one the screen opened with still counts as new and closes the screen.
            if (it !== openedWith && !it.token.isNullOrEmpty())
                findNavController().popBackStack()
        }

        loginViewModel.verifyCodeResult.observe(viewLifecycleOwner) { result ->
            LoadingHelper.getInstance().dismiss()

            when (result) {
                is DataResult.Success -> {
                    Toast.makeText(requireActivity(), "验证码发送成功", Toast.LENGTH_SHORT).apply { show() }
                    // Writing the returned code into the field also triggers afterTextChanged, so
                    // the form is validated again without typing.
                    requireView().findViewById<EditText>(R.id.login_code_et).text =
                        SpannableStringBuilder(result.data.code)
                }
                is DataResult.Error -> {
                    showLoginFailed(result.exception)
                }
            }
        }
    }

    /**
     * Both result observers use this, so failures when sending the code and when logging in show
     * the same short toast of the error text.
     */
    private fun showLoginFailed(errorString: String) {
        Toast.makeText(requireActivity(), errorString, Toast.LENGTH_SHORT).apply { show() }
    }
}
