/*
 * Places post label chips on a ConstraintLayout inside its inflated layout. setLabelView adds one
 * PostAttachLabelView per model and constrains it to all four parent edges. As a result, the model
 * style's horizontal and vertical biases decide where each chip sits, with fixed start and top
 * margins in dp.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import org.jetbrains.anko.dip

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TopicDetailPostLabelModel

/**
 * 帖子详情附加的 句子标签 ViewGroup 用于放 句子标签view
 */
class PostAttachLabelViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    private val mView: View
    private val layout: ConstraintLayout

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.view_detail_post_label_group, this, true)
        layout = mView.findViewById(R.id.post_label_root)
    }

    /**
     * Views are added and never removed here, so a second call stacks new labels on the earlier
     * ones, and an empty list adds nothing.
     */
    fun setLabelView(labelList: List<TopicDetailPostLabelModel>) {
        labelList.forEach {
            val view = PostAttachLabelView(context, model = it)
            layout.addView(view)
            // This copies the params that addView gave the child and adds constraints to them; the
            // result is set back on the view at the end of the loop.
            val layoutParams = LayoutParams(view.layoutParams)
            layoutParams.endToEnd = LayoutParams.PARENT_ID
            layoutParams.startToStart = LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = LayoutParams.PARENT_ID
            layoutParams.topToTop = LayoutParams.PARENT_ID
            // A label with a null style throws here. A bias of 0 puts the chip at the start or
            // top, 1 at the end or bottom, and 0.5 in the centre.
            layoutParams.horizontalBias = it.style!!.getXValue()
            layoutParams.verticalBias = it.style!!.getYValue()
            // dip converts dp to pixels for the screen density, for example 15 dp becomes 30 px at
            // density 2.
            layoutParams.marginStart = context.dip(110)
            layoutParams.topMargin = context.dip(15)
            view.layoutParams = layoutParams
        }
    }

}
