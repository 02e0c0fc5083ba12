/*
 * Shows a paged list of topic posts in a RecyclerView, with adapter position 0 reserved for a
 * calendar header row. getItemViewType gives position 0 the header type and every other position
 * the news type. onCreateViewHolder inflates the layout for that type. onBindViewHolder shifts the
 * position back by one to read from the paged list and fills the post row. Paged updates are
 * matched by post id, and tapping a post row opens the community post list for its topic.
 */
package tech.evmeto.kuril.module.trade.information

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.CalendarEventsListModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader.loadImage
import tech.evmeto.libs.imageEngine.ImageLoader.loadImageW320

class InformationItemAdapter : PagedListAdapter<TopicDetailPostModel, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Holds the views of one post row; bind copies a post model into them and sets the row's tap
     * action.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val title: TextView = mView.findViewById(R.id.infor_title)
        val name: TextView = mView.findViewById(R.id.infor_name)
        /**
         * The avatar view is looked up as a CircleImageView but kept as a plain ImageView, since
         * only image loading is used on it.
         */
        val avatar: ImageView = mView.findViewById<CircleImageView>(R.id.infor_avatar)
        val img: ImageView = mView.findViewById(R.id.infor_img)
        fun bind(item: TopicDetailPostModel) {
            with(item) {
                // Newlines are removed so the post text reads as one run; null content sets an
                // empty title so a recycled row shows no leftover text.
                content?.let {
                    this@ViewHolder.title.text = it.replace("\n", "")
                } ?: let {
                    this@ViewHolder.title.text = ""
                }
                // The name is empty when either the creator or its nickName is null.
                creator?.let {
                    this@ViewHolder.name.text = it.nickName ?: ""
                } ?: let {
                    this@ViewHolder.name.text = ""
                }
                this@ViewHolder.avatar.loadImage(creator?.avatar)

                // Only the first attachment is shown, loaded through the 320-width loader.
                if (!attachments.isNullOrEmpty()) {
                    img.loadImageW320(attachments?.get(0)?.url)
                }
                // The listener is set again on every bind, so a tap always routes with the post
                // currently bound to this row.
                mView.onClick {
                    // topicId and type are asserted non-null, so a post missing either throws a
                    // NullPointerException on tap rather than on bind.
                    KurilRouter.navigate(
                        "/pages-community/post/list".addQueryParameter("topicId", topicId!!)
                            .addQueryParameter("type", type!!)
                            .addQueryParameter("source", "information")
                    )
                }
            }
        }
    }

    inner class CalendarViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    companion object {
        const val TYPE_CALENDAR = 0
        const val TYPE_NEWS = 1
        /**
         * Items are matched by id, and contents are compared by id as well.
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<TopicDetailPostModel> =
            object : DiffUtil.ItemCallback<TopicDetailPostModel>() {
                override fun areItemsTheSame(
                    oldItem: TopicDetailPostModel,
                    newItem: TopicDetailPostModel
                ): Boolean =
                    oldItem.id == newItem.id

                override fun areContentsTheSame(
                    oldItem: TopicDetailPostModel,
                    newItem: TopicDetailPostModel
                ): Boolean =
                    oldItem.id == newItem.id
            }
    }

    var calendarList: List<CalendarEventsListModel.Row>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_CALENDAR) {
            CalendarViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_infomation_header, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.fragment_trade_information_list_item, parent, false)
            )
        }
    }

    /**
     * Header rows match neither branch that does work here, so only post rows get data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Position 0 is taken by the calendar header
            getItem(position.minus(1))?.run {
                holder.bind(this)
            }
        } else if (holder is CalendarViewHolder) {

        }
    }

    /**
     * Only position 0 is the header, whatever the list size.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_CALENDAR
        } else {
            TYPE_NEWS
        }
    }
}
