/*
 * Hosts a PayDialog for a payment started from Flutter and turns its dismissal into a Boolean on
 * the "pay_result" LiveEventBus channel. actionStart packs id, price and info into extras.
 * onCreate reads them back and shows the dialog, and the dismiss listener posts the result and
 * closes the activity.
 */
package tech.evmeto.kuril.module.trade.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jeremyliao.liveeventbus.LiveEventBus
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity

/**
 *Describe:
 * flutter 进入支付界面，跳转此activity fragment
 */
class FlutterPayContainerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_flutter_pay_container)

        // Missing extras become empty strings, so PayDialog.newInstance always receives non-null
        // values.
        val orderId = intent.getStringExtra(ID) ?: ""
        val price = intent.getStringExtra(PRICE) ?: ""
        val info = intent.getStringExtra(INFO) ?: ""

        val dialog = PayDialog.newInstance(orderId, "", price, info)
        // The listener is attached before show(), so it is in place by the time the dialog can be
        // dismissed.
        dialog.dismissListener = (object : PayDialog.OnDialogDismissListener {
            override fun onDismiss(paid: Boolean) {
                LiveEventBus.get<Boolean>("pay_result").post(paid)
                finish()
            }
        })
        dialog.show(supportFragmentManager, dialog.javaClass.simpleName)
    }

    companion object {
        const val ID = "id"
        const val PRICE = "price"
        const val INFO = "info"

        fun actionStart(context: Context, id: String, price: String, info: String) {
            val intent = Intent(context, FlutterPayContainerActivity::class.java)
            // The new-task flag lets callers pass a context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(ID, id)
            intent.putExtra(PRICE, price)
            intent.putExtra(INFO, info)
            context.startActivity(intent)
        }
    }

}
