/*
 * Shows SPU items as cards with a cover, a name and a select marker, and lets the user pick up to
 * five of them. Selection state lives in each model's isSelected field. Every tap rescans the list
 * and hands the full current selection to the listener.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.qcloud.tim.uikit.utils.ToastUtil

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class MatchMoreAdapter(val list: MutableList<SpuModel>) :
    RecyclerView.Adapter<MatchMoreAdapter.ViewHolder>() {

    /**
     * Gets the whole selection after each toggle, not just the item that changed.
     */
    var onCategoryMatchMoreSelectListener: OnCategoryMatchMoreSelectListener ?= null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category_match_more, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvName.text = data.name

        // Only the first image is used as the cover; a null or empty list loads nothing.
        data.images?.let {
            if (it.isNotEmpty()) {
                val url = it[0]
                ImageLoader.loadImage(holder.ivCover, url, radius = 2, cornerType = 3, isGif = false)
            }

        }

        // Re-read from the model on every bind because holders are recycled across positions.
        holder.ivSelect.isSelected = data.isSelected

        holder.itemView.onClick {
            // 如果当前的图片的已经选择了,则直接选择,否则只能选择五个
            if (!data.isSelected && getSelectedList().size>=5){
                ToastUtil.toastShortMessage("最多选5个")
                return@onClick
            }
            // The view is set from the old value before the model flips, so both end up matching.
            holder.ivSelect.isSelected = !data.isSelected
            data.isSelected = !data.isSelected
            onCategoryMatchMoreSelectListener?.onSelect(getSelectedList())
        }
    }

    /**
     * Rebuilt on each call by scanning the whole list, so results follow list order rather than
     * tap order.
     */
    fun getSelectedList(): List<SpuModel> {
        val selectedList = ArrayList<SpuModel>()
        list.forEach {
            if (it.isSelected) selectedList.add(it)
        }
        return selectedList
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivCover: ImageView = itemView.findViewById(R.id.category_match_more_image_iv)
        val ivSelect: ImageView = itemView.findViewById(R.id.category_match_more_select_iv)
        val tvName: TextView = itemView.findViewById(R.id.category_match_more_name_tv)
    }

    interface OnCategoryMatchMoreSelectListener {
        fun onSelect(list: List<SpuModel>? = null)
    }
}
