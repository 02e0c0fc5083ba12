/*
 * Binds a fixed list of NewsLabel entries to rows inflated from item_news_label_spu, each row
 * showing an image with 8-pixel rounded corners, a name and a price. Tapping a row opens the tag
 * detail page for that label and then passes the label to the optional listener.
 */
package tech.evmeto.kuril.module.trade.information.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.NewsLabel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class NewsLabelSpuAdapter(val list: List<NewsLabel>) :
    RecyclerView.Adapter<NewsLabelSpuAdapter.ViewHolder>() {

    var onNewsLabelClickListener: OnNewsLabelClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_news_label_spu, parent, false)
        )
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        list[position]?.let { value ->
            ImageLoader.loadCornerImage(holder.ivImage, value.img, 8f)
            holder.tvContent.text = value.name
            holder.tvUnit.text = value.price

            holder.itemView.onClick {
                // A null relatedId is sent as an empty id, and a null relatedType falls back to
                // "spu".
                KurilRouter.navigate(
                    KurilPath.tagDetail(
                        value.relatedId ?: "",
                        value.relatedType ?: "spu"
                    )
                )
                // The listener runs after navigate is called, and only if one was set; with no
                // listener the tap still navigates.
                onNewsLabelClickListener?.onClick(value)
            }

        }
    }

    interface OnNewsLabelClickListener {
        fun onClick(label: NewsLabel)
    }

    /**
     * Each holder looks up its views once, so binding only has to set their contents.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.news_label_spu_iv)
        val tvUnit: TextView = view.findViewById(R.id.news_label_spu_unit_tv)
        val tvContent: TextView = view.findViewById(R.id.news_label_spu_content_tv)
    }

}
