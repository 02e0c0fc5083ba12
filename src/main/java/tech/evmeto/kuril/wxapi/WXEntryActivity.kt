package tech.evmeto.kuril.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import tech.evmeto.kuril.module.login.data.WechatCodeLiveData
import tech.evmeto.kuril.utils.Constants
import tech.evmeto.kuril.utils.EnvironmentHelper

/**
 * WeChat answers the requests sent through WeChatHelper by starting this activity (a payment's
 * answer by starting WXPayEntryActivity). The code of a granted sign-in (SendAuth) goes to
 * WechatCodeLiveData, which MainActivity turns into doWechatLogin; whether a payment went through
 * goes to PAY_CALLBACK_EVENT, on which PayDialog checks the transaction. Then the activity closes.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, EnvironmentHelper.WECHAT_APP_ID, false)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WechatCodeLiveData.get().value = resp.code
        } else if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            LiveEventBus.get<Boolean>(Constants.PAY_CALLBACK_EVENT).post(resp.errCode == BaseResp.ErrCode.ERR_OK)
        }
        finish()
    }
}
