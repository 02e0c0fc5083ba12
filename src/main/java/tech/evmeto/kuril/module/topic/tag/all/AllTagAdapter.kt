/*
 * Shows paged tag rows as a list where each row has the tag's logo, name and follower count, and
 * tapping a row opens that tag's detail page. PagedListAdapter takes rows from the PagedList it is
 * given and uses DIFF_CALLBACK to work out which rows changed between lists. ViewHolder looks up
 * the three views once, so binding a row does no view lookups.
 */
package tech.evmeto.kuril.module.topic.tag.all

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.AllTagListModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class AllTagAdapter : PagedListAdapter<AllTagListModel.Row, AllTagAdapter.ViewHolder>(DIFF_CALLBACK) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_all_tag, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // getItem can return null for a row whose page has not loaded yet. In that case nothing is
        // bound, and the holder keeps whatever it showed before.
        item?.let {
            holder.tvName.text = it.name
            holder.tvFollowerCount.text = "${it.followerCount}关注"
            ImageLoader.loadImage(holder.ivImage, item.images?.logo)
            // The click listener is set again on every bind, so a recycled holder opens the tag it
            // shows now, not one it showed earlier.
            holder.itemView.onClick {
                KurilRouter.navigate(KurilPath.tagDetail(item.id.toString(), "tag"))
            }
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.all_tag_image_iv)
        val tvName: TextView = view.findViewById(R.id.all_tag_name_tv)
        val tvFollowerCount: TextView = view.findViewById(R.id.all_tag_follower_count_tv)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AllTagListModel.Row>() {

            override fun areItemsTheSame(oldItem: AllTagListModel.Row, newItem: AllTagListModel.Row): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: AllTagListModel.Row, newItem: AllTagListModel.Row): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
