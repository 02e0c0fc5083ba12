/*
 * Shows a fixed list of image-tag search results in a RecyclerView, one row per item with a
 * rounded-corner image and a name. onCreateViewHolder inflates the row layout, and ViewHolder
 * looks up its two views once per row. onBindViewHolder fills those views for each position and
 * sends row clicks to the optional listener given through setOnItemClickListener.
 */
package tech.evmeto.kuril.module.topic.detail.imageTag

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.ImageTagSearchModel
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class ImageTagSearchAdapter(val list: List<ImageTagSearchModel.Data.Item>) :
    RecyclerView.Adapter<ImageTagSearchAdapter.ViewHolder>() {


    //添加一个点击监听事件
    private var onItemClickListener: OnItemClickListener? = null
    fun setOnItemClickListener(listener: OnItemClickListener){
        this.onItemClickListener = listener;
    }

    //定义一个回调接口
    interface OnItemClickListener {
        fun onClick(view: View, item: ImageTagSearchModel.Data.Item?)
    }



    /**
     * 自定义ViewHolder
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById<ImageView>(R.id.image_tag_search_image_iv)
        val tvName: TextView = view.findViewById<TextView>(R.id.image_tag_search_name_tv)
    }

    /**
     * 建立 ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image_tag_search, parent, false)
        return ViewHolder(view)
    }

    /**
     * 绑定 ViewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image is chosen in order: image_logo if non-null, else image, else the first entry
        // of images when that list is non-empty and the entry is non-null. For example, an item
        // with only images = [a, b] loads a. If no case matches, no load call is made for the row.
        val item = list[position]

        item?.also {
            when {
                it.image_logo != null -> {
                    ImageLoader.loadCornerImage(holder.ivImage, it.image_logo)
                }
                it.image != null -> {
                    ImageLoader.loadCornerImage(holder.ivImage, it.image)
                }
                it.images != null && it.images.isNotEmpty() -> {
                    it.images[0]?.also {
                        ImageLoader.loadCornerImage(holder.ivImage, it)
                    }
                }
            }
        }

        holder.tvName.text = item?.name
        // The lambda reads onItemClickListener only when the row is clicked, so a listener set
        // after binding still gets the click. With no listener set, the click is ignored.
        holder.itemView.onClick {
            onItemClickListener?.onClick(holder.itemView, item)
        }
    }

    /**
     * 取得个数
     */
    override fun getItemCount(): Int {
        return list.size
    }

}
