/*
 * Builds a single label chip for a post detail from the TopicDetailPostLabelModel passed at
 * construction. It always shows the title. For the related types "tag", "category" and "spu", it
 * also shows a tag icon and becomes clickable. A click reports the label through
 * SensorsDataHelper, then opens either the tag detail page or the spu detail page. Any other type
 * stays plain text with the icon hidden and no click handler.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TopicDetailPostLabelModel
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

/**
 * 帖子详情附加的 句子标签view
 */
class PostAttachLabelView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, private val model: TopicDetailPostLabelModel) : LinearLayout(context, attrs) {

    /**
     * The model parameter comes after a defaulted attrs, so callers pass it by name, as in model =
     * it.
     */
    private val mView: View
    private val labelTextView: TextView
    private val labelTagIv: ImageView

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.view_detail_post_label, this, true)
        labelTextView = mView.findViewById(R.id.post_attach_label)
        labelTagIv = mView.findViewById(R.id.post_label_tag_iv)
        labelTextView.text = model.title
        // Only these three values get the icon and a click handler, and any other value, including
        // null, takes the else branch.
        if (model.relatedType == "tag" || model.relatedType == "category" || model.relatedType == "spu") {
            labelTagIv.visible()
            onClick {
                SensorsDataHelper.postClickLabelImage(model.postId, model.id, model.title, model.relatedType,model.imageUrl)
                // Tag and category share one route that also receives the type, while spu uses its
                // own route with the id alone.
                if (model.relatedType == "tag" || model.relatedType == "category") {
                    KurilRouter.navigate(KurilPath.tagDetail(model.relatedId, model.relatedType))
                } else if (model.relatedType == "spu") {
                    KurilRouter.navigate(KurilPath.spuDetail(model.relatedId))
                }
            }
        } else {
            labelTagIv.gone()
        }
    }
}
