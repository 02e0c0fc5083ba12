/*
 * A white-text badge that shows a product's condition. init fixes its look once: 20dp height, 12sp
 * text, centred text and 5dp side padding. setStatus then picks a label and a background drawable
 * for codes 1 to 6.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.luck.picture.lib.tools.ScreenUtils

import tech.evmeto.kuril.R

class ProductStatusView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet ?= null
)
    : AppCompatTextView(context, attributeSet) {

    init {
        // dip2px converts dp to pixels for this screen's density.
        this.height = ScreenUtils.dip2px(context, 20f)
        this.textSize = 12F
        this.setGravity(Gravity.CENTER)
        val dip2px = ScreenUtils.dip2px(context, 5f)
        this.setPadding(dip2px, 0, dip2px, 0)
        this.setTextColor(Color.WHITE)
    }

    /**
     * Codes 2 and 3 share one background. A code outside 1 to 6 matches no branch and leaves the
     * text and background as they were, for example from an earlier call.
     */
    fun setStatus(status: Int) {
        when(status) {
            6 -> {
                this.text = "全新"
                this.setBackgroundResource(R.drawable.shape_selling_status_new)
            }
            5 -> {
                this.text = "已拆袋"
                this.setBackgroundResource(R.drawable.shape_selling_status_unpack)
            }
            4 -> {
                this.text = "拆盒未拆袋"
                this.setBackgroundResource(R.drawable.shape_selling_status_unbox)
            }

            3 -> {
                this.text = "未拆盒"
                this.setBackgroundResource(R.drawable.shape_selling_status_pack)
            }

            2 -> {
                this.text = "盒机直发"
                this.setBackgroundResource(R.drawable.shape_selling_status_pack)
            }

            1 -> {
                this.text = "实体商品"
                this.setBackgroundResource(R.drawable.shape_selling_status_product)
            }

        }
    }
}
