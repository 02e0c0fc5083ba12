/*
 * Inflates the create-topic dialog layout into this LinearLayout and wires its three image
 * buttons. Two buttons start CreateTopicActivity with different type strings, and the third opens
 * a WeChat mini program page. After each action that proceeds, the optional listener is told to
 * close the host.
 */
package tech.evmeto.kuril.module.topic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.libs.extension.onClick

class CreateTopicView constructor(
    context: Context, attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    interface OnCloseClickListener {
        fun onCloseClick()
    }

    /**
     * Set by the host. While it is null, the buttons still act but nothing closes.
     */
    var listener: OnCloseClickListener? = null

    init {
        // Because attachToRoot is true, the returned view is this layout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_create_topic, this, true)
        view.findViewById<ImageView>(R.id.create_question_iv).onClick {
            CreateTopicActivity.actionStart(context, "wenda")
            listener?.onCloseClick()
        }
        view.findViewById<ImageView>(R.id.create_pic_iv).onClick {
            CreateTopicActivity.actionStart(context, "huati")
            listener?.onCloseClick()
        }
        view.findViewById<ImageView>(R.id.create_lottery_iv).onClick {
            // The early return skips both openMiniProgram and onCloseClick, so the dialog stays
            // open behind the toast.
            if (!WeChatHelper.wechatIsInstalled()) {
                Toast.makeText(context, "没有安装微信，无法打开小程序", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            WeChatHelper.openMiniProgram(
                "YOUR_WECHAT_MINI_PROGRAM_ID", "modules/pages/lottery/publish"
            )
            listener?.onCloseClick()
        }
    }
}
