/*
 * Shows a paged list of feed items as rows, each with a title, a price or count line, a cover
 * image, a tag logo and a tag name, and opens a detail screen when a row is tapped.
 * PagedListAdapter takes items from its paged list and matches them through DIFF_CALLBACK by id.
 * onCreateViewHolder inflates the same layout for every row, and onBindViewHolder fills it by the
 * item's type. A row whose item type is neither "spu" nor "category" is left unbound, so a
 * recycled row keeps the text and images of the item it showed before.
 */
package tech.evmeto.kuril.module.trade.filter.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.FeedsChaowanItem
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.countStr
import tech.evmeto.libs.extension.fillW100H100Jpg
import tech.evmeto.libs.extension.lfitW480Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class CategorySpuItemAdapter
    : PagedListAdapter<FeedsChaowanItem, CategorySpuItemAdapter.ViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.fragment_trade_detail_filter, parent, false
                )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null, for example for a placeholder slot, and then the row is not
        // touched.
        getItem(position)?.let { item ->
            when (item.type) {
                "spu" -> {
                    holder.title.text = item.data.name
                    // minPrice is parsed as a Double and truncated, so "129.9" shows as 129 and a
                    // null price shows as 0; a string that is not a number throws here.
                    holder.content.text =
                            "\uFFE5" + (item.data.minPrice ?: "0").toDouble().toInt() + "起 · " + item.data.productCount + "人在卖"
                    // Only the first official image is used; with no images the view keeps
                    // whatever it showed before.
                    item.data.imgs?.officials?.let { if (it.isNotEmpty()) ImageLoader.loadImage(holder.image, it[0].lfitW480Jpg()) }
                    ImageLoader.loadImage(holder.avatar, item.data.mainTag?.images?.logo?.fillW100H100Jpg())
                    holder.uname.text = item.data.mainTag?.name

                    holder.mView.apply {
                        tag = item
                        onClick {
                            KurilRouter.navigate(KurilPath.spuDetail(item.id))
                        }
                    }
                }
                "category" -> {
                    holder.title.text = item.data.name
                    // A null count is printed as the text "null", because the string template
                    // receives the null.
                    holder.content.text =
                            "${item.data.productCount?.countStr()}人在卖 · ${item.data.wishCount?.countStr()}人想要"
                    item.data.profile?.coverImages?.let {
                        if (it.isNotEmpty()) ImageLoader.loadImage(holder.image, it[0].lfitW480Jpg())
                    }

                    item.data.mainTag?.images?.logo?.let {
                        ImageLoader.loadImage(holder.avatar, it.fillW100H100Jpg())
                    }
                    holder.uname.text = item.data.mainTag?.name

                    holder.mView.apply {
                        tag = item
                        onClick {
                            // Unlike the spu branch, the item's type is passed along with its id.
                            KurilRouter.navigate(KurilPath.tagDetail(item.id, item.type))
                        }
                    }
                }
                else -> {}
            }
        }
    }

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title = mView.findViewById<TextView>(R.id.title)
        val content = mView.findViewById<TextView>(R.id.content)
        val uname = mView.findViewById<TextView>(R.id.uname)
        val image = mView.findViewById<ImageView>(R.id.image)
        val avatar: ImageView = mView.findViewById<CircleImageView>(R.id.avatar)
    }

    companion object {
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<FeedsChaowanItem>() {
            override fun areItemsTheSame(oldItem: FeedsChaowanItem, newItem: FeedsChaowanItem): Boolean =
                oldItem.id == newItem.id

            // Contents are compared by id alone, so an item that keeps its id but changes its
            // fields is not rebound by the diff.
            override fun areContentsTheSame(oldItem: FeedsChaowanItem, newItem: FeedsChaowanItem): Boolean =
                oldItem.id == newItem.id
        }
    }
}
