/*
 * Shows a paged list of topics in three row layouts, chosen by each item's type string, with a
 * loading row for positions whose page has not arrived yet. getItemViewType turns the item into a
 * view-type number, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * picks a set*View method by the holder's class to fill the row. Every bound row stores its item
 * in the root view's tag and shares one click listener, which reads that tag back and hands the
 * item to the fragment listener.
 */
package tech.evmeto.kuril.module.topic.list.hot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.CircleTopicPostModel
import tech.evmeto.kuril.utils.Constants
import tech.evmeto.libs.extension.lfitW320Jpg
import tech.evmeto.libs.extension.lfitW480Jpg
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.SizeUtils

/**
 * Items come from a PagedList, so getItem may return null for a position that is still loading.
 */
class HotListAdapter (
    private val mListenerHot: OnTopicListFragmentListener
) : PagedListAdapter<CircleTopicModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CircleTopicModel>() {
            // Two rows are the same topic when their ids match, so a topic that moves between
            // refreshes is treated as moved rather than removed and re-added.
            override fun areItemsTheSame(oldItem: CircleTopicModel, newItem: CircleTopicModel) = oldItem.id == newItem.id

            // Contents are judged by equality, so a refreshed page whose items keep their ids still
            // rebinds those rows when title, counts or posts changed.
            override fun areContentsTheSame(oldItem: CircleTopicModel, newItem: CircleTopicModel) = oldItem == newItem
        }
    }

    /**
     * The four view-type numbers must stay distinct, because onCreateViewHolder and
     * getItemViewType compare them to choose a layout.
     */
    var TYPE_HUATI = 0
        private set

    val TYPE_WENDA = 1

    val TYPE_CHOUXUAN = 2

    val TYPE_LOADING = 3


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HUATI) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.fragment_topic_item_huati,
                    parent,
                    false
                )
            return HuatiViewHolder(view)
        } else if (viewType == TYPE_WENDA) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.fragment_topic_item_wenda,
                    parent,
                    false
                )
            return WendaViewHolder(view)
        } else if (viewType == TYPE_CHOUXUAN) {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.fragment_topic_item_chouxuan,
                    parent,
                    false
                )
            return ChouxuanViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.fragment_topic_item_loading,
                    parent,
                    false
                )
            // The loading layout is wrapped in a HuatiViewHolder, so the view lookups in that
            // holder run against the loading layout too.
            return HuatiViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item means a placeholder, so it gets the loading layout whatever its eventual
        // type.
        if (getItem(position) == null) return TYPE_LOADING
        val item = getItem(position)!!
        // Any type string other than the three known ones is shown as a huati row; for example
        // "lottery" gives 2 and "unknown" gives 0.
        when (item.type) {
            "huati" -> return TYPE_HUATI
            "wenda" -> return TYPE_WENDA
            "lottery" -> return TYPE_CHOUXUAN
            else -> return TYPE_HUATI
        }
    }

    /**
     * The holder's class decides which filler runs, not the item's type string, so the two only
     * agree because getItemViewType and onCreateViewHolder map each type to one holder class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Placeholder rows are left unbound, so they get no tag and no click listener.
        if (item != null) {
            if (holder is HuatiViewHolder) {
                setHuatiView(holder, item)
            } else  if (holder is WendaViewHolder) {
                setWendaView(holder, item)
            } else  if (holder is ChouxuanViewHolder) {
                setChouxuanView(holder, item)
            }
        }
    }

    private fun setChouxuanView(
        holder: HotListAdapter.ChouxuanViewHolder,
        item: CircleTopicModel
    ) {
        holder.title.text = item.title
        // This layout has no separate content view, so the content text is shown in the count
        // view.
        holder.count.text = item.content
        // Visibility is set on both branches because holders are recycled and may still show the
        // previous item's state.
        if (item.cover.isNullOrEmpty()) {
            holder.cover.visibility = View.GONE
        } else {
            holder.cover.visibility = View.VISIBLE
            ImageLoader.loadImage(holder.cover , item.cover!!.lfitW480Jpg())
        }

        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    private fun setWendaView(
        holder: HotListAdapter.WendaViewHolder,
        item: CircleTopicModel
    ) {
        holder.title.text = item.title
        holder.count.text = "${item.postCount}个回答"
        holder.content.text = item.content
        // With no cover of its own, the row falls back to the first attachment of the first post
        // and loads it with rounded corners. With neither a cover nor such an attachment, the
        // image is hidden.
        if (item.cover.isNullOrEmpty()) {
            if (!item.posts.isNullOrEmpty() && !item.posts!![0].attachments.isNullOrEmpty()) {
                holder.cover.visibility = View.VISIBLE
                ImageLoader.loadCornerImage(holder.cover , item.posts!![0].attachments?.get(0)?.url?.lfitW480Jpg(), Constants.IMAGE_RADIUS)

            } else {
                holder.cover.visibility = View.GONE
            }

        } else {
            holder.cover.visibility = View.VISIBLE
            ImageLoader.loadImage(holder.cover , item.cover!!.lfitW480Jpg())
        }

        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
    }

    private fun setHuatiView(
        holder: HuatiViewHolder,
        item: CircleTopicModel
    ) {
        holder.title.text = item.title
        holder.count.text = "${item.postCount}个帖子"
        // Setting the tag on every bind keeps the shared click listener pointing at the item this
        // recycled view now shows.
        with(holder.mView) {
            tag = item
            setOnClickListener(mOnClickListener)
        }
        // All three post slots are reset to visible first, so a recycled row that hid slots for a
        // shorter list shows them again before the size check hides what this item lacks.
        holder.postImage1.visibility = View.VISIBLE
        holder.postLl1.visibility = View.VISIBLE
        holder.postImage2.visibility = View.VISIBLE
        holder.postLl2.visibility = View.VISIBLE
        holder.postImage3.visibility = View.VISIBLE
        holder.postLl3.visibility = View.VISIBLE
        when (item.posts?.size) {
            // With no posts the slots are GONE, which removes the preview area's space from the
            // row.
            0 -> {
                holder.postImage1.visibility = View.GONE
                holder.postLl1.visibility = View.GONE
                holder.postImage2.visibility = View.GONE
                holder.postLl2.visibility = View.GONE
                holder.postImage3.visibility = View.GONE
                holder.postLl3.visibility = View.GONE
            }
            1 -> {
                // INVISIBLE rather than GONE keeps the unused slots' space, so one or two previews
                // stay at the same width as in a full row.
                holder.postImage2.visibility = View.INVISIBLE
                holder.postLl2.visibility = View.INVISIBLE
                holder.postImage3.visibility = View.INVISIBLE
                holder.postLl3.visibility = View.INVISIBLE

                setPostView(
                    holder.postImage1,
                    holder.postAvatar1,
                    holder.postUname1,
                    holder.postTitle1,
                    item.posts!![0]
                )
            }
            2 -> {
                holder.postImage3.visibility = View.INVISIBLE
                holder.postLl3.visibility = View.INVISIBLE

                setPostView(
                    holder.postImage1,
                    holder.postAvatar1,
                    holder.postUname1,
                    holder.postTitle1,
                    item.posts!![0]
                )

                setPostView(
                    holder.postImage2,
                    holder.postAvatar2,
                    holder.postUname2,
                    holder.postTitle2,
                    item.posts!![1]
                )

            }
            else -> {

                // Three or more posts fill all three slots from the first three entries, and any
                // extra posts are not shown.
                setPostView(holder.postImage1, holder.postAvatar1, holder.postUname1, holder.postTitle1, item.posts!![0])
                setPostView(holder.postImage2, holder.postAvatar2, holder.postUname2, holder.postTitle2, item.posts!![1])
                setPostView(holder.postImage3, holder.postAvatar3, holder.postUname3, holder.postTitle3, item.posts!![2])

            }
        }
    }

    private fun setPostView(
        postImage1: ImageView,
        postAvatar1: ImageView,
        postUname1: TextView,
        postTitle1: TextView,
        circleTopicPostModel: CircleTopicPostModel
    ) {
        // The corner radius is 4 dp converted to pixels for the current screen density.
        val cor = SizeUtils.dp2px(4f)
        if (!circleTopicPostModel.attachments.isNullOrEmpty()) {
            ImageLoader.loadCornerImage(postImage1, circleTopicPostModel.attachments!![0].url.lfitW320Jpg(), cor)
        } else {
            // Clearing the drawable stops a recycled slot from showing the image of an earlier
            // post when this post has no attachment.
            postImage1.setImageDrawable(null)
        }
        // The avatar and nickname come from the optional creator, so a post without a creator
        // passes null for both.
        ImageLoader.loadImage(postAvatar1, circleTopicPostModel.creator?.avatar)
        postUname1.text = circleTopicPostModel.creator?.nickName
        postTitle1.text = circleTopicPostModel.content
    }

    /**
     * All child views are looked up once when the holder is created, so binding touches no view
     * hierarchy lookups.
     */
    inner class HuatiViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.topic_title_tv)
        val count: TextView = mView.findViewById(R.id.topic_count_tv)
        val postImage1: ImageView = mView.findViewById(R.id.post_iv1)
        val postImage2: ImageView = mView.findViewById(R.id.post_iv2)
        val postImage3: ImageView = mView.findViewById(R.id.post_iv3)
        val postLl1: LinearLayout = mView.findViewById(R.id.post_ll1)
        val postLl2: LinearLayout = mView.findViewById(R.id.post_ll2)
        val postLl3: LinearLayout = mView.findViewById(R.id.post_ll3)
        val postTitle1: TextView = mView.findViewById(R.id.post_title1)
        val postTitle2: TextView = mView.findViewById(R.id.post_title2)
        val postTitle3: TextView = mView.findViewById(R.id.post_title3)
        val postAvatar1: ImageView = mView.findViewById(R.id.post_avatar1)
        val postAvatar2: ImageView = mView.findViewById(R.id.post_avatar2)
        val postAvatar3: ImageView = mView.findViewById(R.id.post_avatar3)
        val postUname1: TextView = mView.findViewById(R.id.post_uname1)
        val postUname2: TextView = mView.findViewById(R.id.post_uname2)
        val postUname3: TextView = mView.findViewById(R.id.post_uname3)

    }

    /**
     * The cover view here is shown or hidden on each bind by setWendaView.
     */
    inner class WendaViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.topic_title_tv)
        val count: TextView = mView.findViewById(R.id.topic_count_tv)
        val cover: ImageView = mView.findViewById(R.id.topic_wenda_cover)
        val content: TextView = mView.findViewById(R.id.topic_content_tv)
    }

    /**
     * The title, count and cover views are filled by setChouxuanView.
     */
    inner class ChouxuanViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.topic_title_tv)
        val count: TextView = mView.findViewById(R.id.topic_count_tv)
        val cover: ImageView = mView.findViewById(R.id.topic_chouxuan_cover)
    }

    /**
     * One listener instance is shared by every row, and the clicked row is identified only by its
     * tag.
     */
    private val mOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The cast relies on each set*View method having stored a CircleTopicModel in the tag
            // before attaching this listener.
            val item = view.tag as CircleTopicModel
            mListenerHot.onTopicListFragmentInteraction(item)
        }
    }

}
