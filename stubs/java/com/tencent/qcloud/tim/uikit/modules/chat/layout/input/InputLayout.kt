// Stand-in for Tencent TUIKit's InputLayout (library not served): a "more" button, a text field and a send button,
// with the "more" panel below. The send button turns the text into a message through the CustomMessageBuilder and
// sends it through the ChatLayout. The "more" panel shows the BaseInputFragment given to replaceMoreInput. This
// stand-in has no audio or emoji input.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessageBuilder
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil

class InputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /** Fixed id of the "more" panel, so a restored panel fragment finds its container again. */
        private const val MORE_CONTAINER_ID = 0x7e0f0001
    }

    val inputText: EditText = EditText(context)
    private val moreButton: TextView = TextView(context)
    private val sendButton: Button = Button(context)
    private val moreContainer: FrameLayout = FrameLayout(context)

    /** The ChatLayout messages are sent through; set by ChatLayout. */
    var chatLayout: ChatLayout? = null
    private var messageBuilder: CustomMessageBuilder? = null
    private var moreFragment: BaseInputFragment? = null
    private var moreShown = false

    init {
        orientation = VERTICAL
        val bar = LinearLayout(context)
        bar.orientation = HORIZONTAL
        bar.gravity = Gravity.CENTER_VERTICAL
        val pad = (8 * resources.displayMetrics.density).toInt()
        bar.setPadding(pad, pad / 2, pad, pad / 2)

        moreButton.text = "+"
        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
        moreButton.setPadding(pad, 0, pad, 0)
        moreButton.visibility = View.GONE
        moreButton.setOnClickListener { toggleMore() }
        bar.addView(moreButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        inputText.maxLines = 4
        bar.addView(inputText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        sendButton.text = "发送"
        sendButton.setOnClickListener { sendText() }
        bar.addView(sendButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        moreContainer.id = MORE_CONTAINER_ID
        moreContainer.visibility = View.GONE
        addView(moreContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** This stand-in has no audio input; nothing to disable. */
    fun disableAudioInput(disable: Boolean) {
    }

    /** This stand-in has no emoji input; nothing to disable. */
    fun disableEmojiInput(disable: Boolean) {
    }

    /** Uses fragment as the "more" panel and shows the "more" button. */
    fun replaceMoreInput(fragment: BaseInputFragment) {
        moreFragment = fragment
        moreShown = false
        moreContainer.visibility = View.GONE
        moreButton.visibility = View.VISIBLE
    }

    fun setCustomMessageBuilder(builder: CustomMessageBuilder?) {
        messageBuilder = builder
    }

    /** Enables or disables sending (the send and "more" buttons). */
    fun setMSendEnable(enable: Boolean) {
        sendButton.isEnabled = enable
        moreButton.isEnabled = enable
        if (!enable) moreContainer.visibility = View.GONE
    }

    private fun sendText() {
        val text = inputText.text?.toString() ?: ""
        val builder = messageBuilder
        val layout = chatLayout
        if (text.isBlank() || builder == null || layout == null) return
        layout.sendMessage(MessageInfoUtil.buildCustomMessage(builder.buildTextMessage(text)), false)
        inputText.setText("")
    }

    private fun toggleMore() {
        val fragment = moreFragment ?: return
        if (moreContainer.visibility == View.VISIBLE) {
            moreContainer.visibility = View.GONE
            return
        }
        if (!moreShown) {
            val manager = fragmentManager() ?: return
            manager.beginTransaction().replace(MORE_CONTAINER_ID, fragment).commitNowAllowingStateLoss()
            moreShown = true
        }
        moreContainer.visibility = View.VISIBLE
    }

    /** The child manager of the Fragment holding this view, else the activity's. */
    private fun fragmentManager(): FragmentManager? {
        val host: Fragment? = try {
            FragmentManager.findFragment<Fragment>(this)
        } catch (e: IllegalStateException) {
            null
        }
        if (host != null) return host.childFragmentManager
        var ctx: Context? = context
        while (ctx is ContextWrapper) {
            if (ctx is FragmentActivity) return ctx.supportFragmentManager
            ctx = ctx.baseContext
        }
        return null
    }
}
