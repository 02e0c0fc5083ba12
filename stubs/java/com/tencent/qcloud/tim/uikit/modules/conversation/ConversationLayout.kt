// Stand-in for Tencent TUIKit's ConversationLayout (library not served): a title bar over the conversation list.
// The title bar takes the app's resource id "conversation_title" when the app defines one, so it can be found by id.
package com.tencent.qcloud.tim.uikit.modules.conversation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout

class ConversationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    val titleBar: TitleBarLayout = TitleBarLayout(context)
    val conversationList: ConversationListLayout = ConversationListLayout(context)

    init {
        orientation = VERTICAL
        val titleId = resources.getIdentifier("conversation_title", "id", context.packageName)
        titleBar.id = if (titleId != 0) titleId else View.generateViewId()
        addView(titleBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(conversationList, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
    }
}
