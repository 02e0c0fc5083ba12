/*
 * Binds paged TradeCategoryModel items into list rows showing the name, on-sale and want counts,
 * cover image and main tag, and sends a row tap to the tag detail screen with a shared image
 * transition. PagedListAdapter reads each row's item through getItem and compares old and new
 * lists with DIFF_CALLBACK, which matches items by id.
 */
package tech.evmeto.kuril.module.trade.filter.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TradeCategoryModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.countStr
import tech.evmeto.libs.extension.fillW100H100Jpg
import tech.evmeto.libs.extension.lfitW480Jpg
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * 大类底下的小类
 */
class CategoryItemAdapter :
    PagedListAdapter<TradeCategoryModel, CategoryItemAdapter.ViewHolder>(
        DIFF_CALLBACK
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.fragment_trade_detail_filter, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The non-null assertion relies on getItem returning a loaded item for every bound
        // position, since PagedList yields null at positions that are still placeholders.
        val item = getItem(position)!!
        holder.title.text = item.name
        // Joins the on-sale count and the want count with a middle dot, each number formatted by
        // countStr and followed by its label.
        holder.content.text = "${item.productCount?.countStr() + "人在卖"} · ${item.wishCount?.countStr() + "人想要"}"
        // The cover is the first cover image passed through lfitW480Jpg; the avatar below is the
        // main tag's logo passed through fillW100H100Jpg.
        ImageLoader.loadImage(holder.image, item.profile?.coverImages?.firstOrNull()?.lfitW480Jpg())
        ImageLoader.loadImage(holder.avatar, item.mainTag?.images?.logo?.fillW100H100Jpg())
        holder.uname.text = item.mainTag?.name
        // The row view carries the bound item as its tag.
        holder.mView.tag = item
        holder.mView.setOnClickListener {
            // Pairs the cover view with the transition name tagHeaderImage so the destination can
            // animate it as a shared element.
            val extras = FragmentNavigatorExtras(
                holder.image to "tagHeaderImage"
            )
            // The item id is sent as a string together with the category source marker.
            KurilRouter.navigate(KurilPath.tagDetail(item.id.toString(),"category"), fragmentNavigatorExtras = extras)
        }
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title = itemView.findViewById<TextView>(R.id.title)
        val content = itemView.findViewById<TextView>(R.id.content)
        val uname = itemView.findViewById<TextView>(R.id.uname)
        val image = itemView.findViewById<ImageView>(R.id.image)
        /**
         * Found as a CircleImageView but typed as ImageView, the same type as image, so both go to
         * ImageLoader.loadImage the same way.
         */
        val avatar: ImageView = itemView.findViewById<CircleImageView>(R.id.avatar)
    }

    companion object {

        /**
         * diff基础判断
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TradeCategoryModel>() {
            // Two models count as the same item when their ids match.
            override fun areItemsTheSame(oldItem: TradeCategoryModel, newItem: TradeCategoryModel): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: TradeCategoryModel, newItem: TradeCategoryModel): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
