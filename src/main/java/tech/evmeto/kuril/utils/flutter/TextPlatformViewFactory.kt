/*
 * Supplies Flutter with a native platform view: every create call, whatever its id or arguments,
 * returns a new wrapper around a TextView with fixed demo text.
 */
package tech.evmeto.kuril.utils.flutter

import android.content.Context
import android.view.View
import android.widget.TextView

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class TextPlatformViewFactory(createArgsCodec: MessageCodec<Any>) :
    PlatformViewFactory(createArgsCodec) {
    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        return TextPlatformView(context)
    }

    private inner class TextPlatformView(context: Context?) : PlatformView {
        private val platformTv = TextView(context).apply {
            text = "PlatformView Demo"
        }

        override fun getView(): View {
            return platformTv
        }

        /**
         * Nothing is released here; the TextView is simply dropped along with its wrapper.
         */
        override fun dispose() {
        }

    }
}
