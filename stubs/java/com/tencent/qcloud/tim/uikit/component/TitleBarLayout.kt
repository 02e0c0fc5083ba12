// Stand-in for Tencent TUIKit's TitleBarLayout (library not served): a title bar with a back control on the left,
// a title in the middle, and a right text and right icon.
package com.tencent.qcloud.tim.uikit.component

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class TitleBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val leftTitle: TextView = TextView(context)
    val middleTitle: TextView = TextView(context)
    val rightTitle: TextView = TextView(context)
    val rightIcon: ImageView = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = dp(12)
        minimumHeight = dp(48)

        leftTitle.text = "\u2039"
        leftTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        leftTitle.setPadding(pad, 0, pad, 0)
        addView(leftTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        middleTitle.gravity = Gravity.CENTER
        middleTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        middleTitle.setSingleLine()
        addView(middleTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        rightTitle.setPadding(pad / 2, pad / 4, pad / 2, pad / 4)
        addView(rightTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        rightIcon.setImageResource(android.R.drawable.ic_menu_more)
        rightIcon.setPadding(pad, 0, pad, 0)
        addView(rightIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnLeftClickListener(listener: View.OnClickListener?) {
        leftTitle.setOnClickListener(listener)
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()
}
