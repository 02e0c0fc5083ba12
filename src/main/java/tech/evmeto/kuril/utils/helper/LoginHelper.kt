/*
 * Holds the signed-in user's profile and drives login, account switching and logout. Login runs
 * through the one-key login SDK, whose auth page is styled by getCJSConfig and otherLogin, and
 * whose result is passed to EnvironmentHelper.viewModel. switchUser calls logout first and then
 * restores the chosen account's cookies and token from the Room database. logout clears cookies,
 * local tables, preferences and these fields. The session token and track id live in SPUtils
 * preferences, while the profile fields are held only in memory.
 */
package tech.evmeto.kuril.utils.helper

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMManager
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ChuanglanReq
import tech.evmeto.kuril.network.LoginResp
import tech.evmeto.kuril.network.MeModel
import tech.evmeto.kuril.network.PushReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.Utils
import tech.evmeto.libs.utils.SPUtils
import tech.evmeto.libs.utils.SizeUtils

object LoginHelper {

    /**
     * Login state is judged from this field alone, so it must be set after a login and cleared on
     * logout; an empty string means no user.
     */
    var uid: String = ""
    var phone: String = ""
    var city: String = ""
    var nickName: String = ""
    var avatar: String = ""
    var gender: String = ""

    /**
     * Only uid is checked, not the stored token, so a token left in preferences with an empty uid
     * still counts as logged out.
     */
    fun isLogin(): Boolean {
        return uid.isNotEmpty()
    }

    /**
     * A missing preference yields "", the same value logout writes, so callers cannot tell "never
     * set" from "cleared".
     */
    fun getToken(): String {
        return SPUtils().getString("userToken") ?: ""
    }

    fun getTrackId(): String {
        return SPUtils().getString("track_uuid") ?: ""
    }

    /**
     * The theme config must be set before openLoginAuth so the auth page opens with the custom
     * layout. The first listener reports whether the page opened, where any code other than 1000
     * shows a toast. The second listener reports the login result.
     */
    fun startChuanglanLogin() {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(LoginHelper.getCJSConfig(Utils.getContext()))
        OneKeyLoginManager.getInstance().openLoginAuth(true, object : OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, result: String) {
                if (1000 != code) {
                    val toast: Toast = Toast.makeText(
                        Utils.getContext(),
                        "获取手机号失败，无法进行一键登录",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                }
            }
        }, object : OneKeyLoginListener {
            override fun getOneKeyLoginStatus(code: Int, result: String) {
                when (code) {
                    1000 -> {
                        // On code 1000, result is the SDK's JSON, which is parsed straight into
                        // the request body. The platform is filled in here before the view model
                        // sends it.
                        val req = Gson().fromJson(result, ChuanglanReq::class.java)
                        req.platform = "android"
                        EnvironmentHelper.viewModel.doChuanglanLogin(req)
                    }
                    // Code 1011 only routes to manual phone input, with no toast, unlike the else
                    // branch.
                    1011 -> {
                        KurilRouter.navigate("/login/input")
                    }

                    else -> {
                        val toast: Toast = Toast.makeText(
                            Utils.getContext(),
                            "一键登录失败",
                            Toast.LENGTH_SHORT
                        )
                        toast.show()
                        KurilRouter.navigate("/login/input")
                    }
                }
            }
        })
    }

    /**
     * Order matters: logout wipes cookies and the token first, so the restored values are not
     * mixed with the previous account's. This is a suspend function because the DAO lookup runs
     * inside it.
     */
    suspend fun switchUser(item: MeModel) {
        LoginHelper.logout()
        val user = AppDatabase.getInstance().meDao().getUserById(item.id)
        // Cookies are restored only when the stored user exists and has a non-empty list. If the
        // user row is missing, the token below becomes LoginResp(null).
        if (!user?.cookies.isNullOrEmpty()) {
            val url =
                EnvironmentHelper.BASE_URL.toHttpUrl()
            // The cookies are saved under BASE_URL only, so they are sent just to hosts that match
            // that URL.
            RetrofitRequest.cookieJar.saveFromResponse(
                url,
                user!!.cookies!!
            )
        }
        EnvironmentHelper.viewModel.loginUserToken.value = LoginResp(user?.token)

        // The profile is fetched again with the restored cookies and token, which refills the
        // fields above.
        EnvironmentHelper.viewModel.getMeInfo()
    }

    fun logout() {
        // pushCookie() is evaluated when the call is built, before cleanCookies below runs, so the
        // log-out request still carries the current session's cookies. The request is enqueued
        // asynchronously, and either outcome is only logged.
        RetrofitRequest.apiService.pushLogout(
            EnvironmentHelper.BASE_URL_GO + "/pusher/action/log-out-device", pushCookie(),
            PushReq(4)
        ).enqueue(object : Callback<Unit> {
            override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                Logger.i("---------------Push Logout Success")
            }

            override fun onFailure(call: Call<Unit>, t: Throwable) {
                Logger.i("---------------Push Logout Fail")
            }

        })

        RetrofitRequest.cleanCookies()
        // These deletes run synchronously on the caller's thread.
        AppDatabase.getInstance().wishListDao().deleteAllSync()
        AppDatabase.getInstance().searchHistoryDao().deleteAllSync()
        AppDatabase.getInstance().allInOneTabDao().deleteAllSync()
        EnvironmentHelper.viewModel.loginUserToken.value = LoginResp("")
        SPUtils().putString("userToken", "")
        SPUtils().putString("track_uuid", "")
        // Resets the sort flag so the next user starts with the default ordering of the all-in-one
        // tabs.
        SPUtils().putBoolean("all_in_one_has_sort", false)
        uid = ""
        phone = ""
        city = ""
        nickName = ""
        avatar = ""
        gender = ""

        TIMManager.getInstance().logout(null)
    }

    /**
     * Builds a Cookie header value from the persisted cookie store. Each stored preference value
     * is expected to be a String. Entries that SerializableCookie fails to decode are skipped.
     * Example: cookies a=1 and b=2 give "a=1;b=2;", which is trimmed to "a=1;b=2". An empty store
     * returns "".
     */
    fun pushCookie(): String {
        val preferences =
            Utils.getContext().getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)
        val cookies = ArrayList<Cookie>(preferences.all.size)
        preferences.all.forEach {
            SerializableCookie().decode(it.value as String)?.let { cookie -> cookies.add(cookie) }
        }
        val cookiesStrBuilder = StringBuilder()
        for (cookie: Cookie in cookies) {
            cookiesStrBuilder.append(cookie.name + "=" + cookie.value)
            cookiesStrBuilder.append(";")
        }
        var result = cookiesStrBuilder.toString()
        // 去掉末尾的分号
        if (result.isNotEmpty()) result = result.substring(0, result.lastIndex)
        return result
    }

    /**
     * The offsets and sizes passed to the builder are raw numbers for the SDK to interpret. The
     * custom "other login" view is inflated and wired through otherLogin before the builder
     * receives it.
     */
    private fun getCJSConfig(context: Context): ShanYanUIConfig {
        //LOGO
        val drawableLogo = context.getDrawable(R.drawable.ic_login_head)
        //一键登录按钮背景
        val drawableLogBtn = context.getDrawable(R.drawable.bg_authentication_button)
        //关闭按钮图标
        val drawableClose = context.getDrawable(R.drawable.ic_close_black_24dp)
        val otherLoginView =
            context.let { LayoutInflater.from(it).inflate(R.layout.login_others, null) as ConstraintLayout }
        //自定义控件，其他登录方式
        LoginHelper.otherLogin(otherLoginView)

        val tvOther = TextView(context).apply {
            text = "其他方式登录"
            setTextColor(0xFF3A404C.toInt())
            textSize = 13f
            layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                setMargins(0, 230, 0, 0)
            }
        }

        return ShanYanUIConfig.Builder()
                //---------导航栏相关布局----------//
            .setNavColor(Color.parseColor("#ffffff"))
            .setNavText("")
            .setNavReturnImgPath(drawableClose)
            .setNavReturnBtnWidth(24)
            .setNavReturnBtnHeight(24)
            .setNavReturnBtnOffsetRightX(16)
                //---------logo----------//
            .setLogoImgPath(drawableLogo)
            .setLogoOffsetY(144)
            .setLogoHidden(false)
                //---------号码栏----------//
            .setNumberColor(Color.parseColor("#202426"))
            .setNumFieldOffsetY(240)
            .setNumberSize(17)
                //---------一键登录----------//
            .setLogBtnText("手机号码一键登录")
            .setLogBtnTextColor(Color.parseColor("#ffffff"))
            .setLogBtnImgPath(drawableLogBtn)
            .setLogBtnOffsetY(280)
            .setLogBtnTextSize(16)
            .setLogBtnHeight(45)
            .setLogBtnWidth(300)
                //---------协议栏----------//
            .setAppPrivacyOne("千岛用户协议", "https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
            .setAppPrivacyColor(Color.parseColor("#909294"), Color.parseColor("#5B80F5"))
            .setCheckBoxHidden(true)
            .setPrivacyOffsetGravityLeft(false)
            .setPrivacyOffsetBottomY(20)
            .setSloganHidden(true)
            // 自定义控件
            .addCustomView(otherLoginView, false, false, null)
            .build()
    }

    /**
     * Positions the custom row 450dp down using MATCH_PARENT width. The WeChat button starts
     * WeChat login before closing the auth page. The mobile button closes the page first and then
     * routes to manual input.
     */
    private fun otherLogin(otherLoginView: ConstraintLayout) {
        otherLoginView.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, SizeUtils.dp2px(450f), 0, 0)
        }

        val loginOtherWeChat = otherLoginView.findViewById<ImageView>(R.id.login_other_wechat)
        val loginOtherMobile = otherLoginView.findViewById<ImageView>(R.id.login_other_mobile)
        loginOtherWeChat.setOnClickListener {
            WeChatHelper.startWechatLogin()
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }
        loginOtherMobile.setOnClickListener {
            OneKeyLoginManager.getInstance().finishAuthActivity()
            KurilRouter.navigate("/login/input")
        }
    }

    /**
     * Only code 1022 counts as success, and the result string is ignored. Each callback calls
     * exactly one of the listener's two methods.
     */
    fun getPhoneInfo(listener: OnPhoneInfoListener) {
        OneKeyLoginManager.getInstance().getPhoneInfo { code, result ->
            if (code != 1022) {
                listener.onFail()
                return@getPhoneInfo
            } else {
                listener.onSuccess()
            }
        }
    }

    /**
     * Exactly one of these methods is called per getPhoneInfo callback, and no details are passed
     * to either.
     */
    interface OnPhoneInfoListener {
        fun onSuccess()
        fun onFail()
    }
}
