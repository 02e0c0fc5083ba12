/*
 * Attach popup with a single menu label whose text depends on canSend. Tapping the label passes it
 * to the listener, closes the popup and records the click for analytics.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.view.View
import android.widget.TextView

import com.lxj.xpopup.core.AttachPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R

class ChatMenuAttachPopup(
    context: Context,
    private val canSend: Boolean = false,
    private val chatMenuListener: ChatMenuListener? = null
) : AttachPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.conversation_pop_menu
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        popupContentView.findViewById<TextView>(R.id.pop_menu_label).run {
            // When canSend is true the label offers adding to the blacklist, and when it is false
            // it offers removing.
            text = if (canSend) {
                "加入黑名单"
            } else {
                "移除黑名单"
            }
        }
        popupContentView.findViewById<TextView>(R.id.pop_menu_label).setOnClickListener {
            // With a null listener, a tap still dismisses the popup and is still tracked.
            chatMenuListener?.apply {
                OnClickMenu(it as TextView)
            }
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
