/*
 * Binds paged lottery rows into list items that show a title, a draw time, an optional cover image
 * and an open or closed status, and opens a WeChat mini program page for the row when it is
 * tapped. PagedListAdapter takes rows from the PagedList it is given and uses DIFF_CALLBACK to
 * work out updates. Each bind parses closedAt once and uses that millisecond value for both the
 * date label and the status.
 */
package tech.evmeto.kuril.module.topic.list.lottery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.LotteryListModel
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.libs.extension.lfitW480Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.utils.TimeUtils

class LotteryListAdapter :
    PagedListAdapter<LotteryListModel.Row, LotteryListAdapter.LotteryViewHolder>(
        DIFF_CALLBACK
    ) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LotteryViewHolder =
        LotteryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_lottery, parent, false)
        )

    override fun onBindViewHolder(holder: LotteryViewHolder, position: Int) {
        // getItem is nullable in PagedListAdapter, so every field read below goes through a safe
        // call.
        val item = getItem(position)
        holder.tvTitle.text = item?.title
        val closedAt = item?.closedAt
        // The pattern treats 'T' and 'Z' as literal characters, and the resulting millis drive
        // both the label and the status check below.
        val time = TimeUtils.string2Millis(closedAt, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The year is dropped, and the label adds a suffix marking this as the draw time.
        val date = TimeUtils.millis2String(time, "MM-dd HH:mm")
        holder.tvDate.text = "$date 开奖"

        item?.meta?.let {
            it.cover?.let {
                // Only the first cover URL is shown, while an empty list or a null first entry
                // hides the image view, so a reused holder does not keep showing another row's
                // cover in that case.
                if (it.isNotEmpty() && it[0] != null) {
                    holder.ivCover.visibility = View.VISIBLE
                    ImageLoader.loadCornerImage(
                        holder.ivCover,
                        it[0]!!.lfitW480Jpg(),
                        16f
                    )
                } else {
                    holder.ivCover.visibility = View.GONE
                }

            }
        }

        // Still open for entries until the closing time has passed
        if (time > System.currentTimeMillis()) {
            // Both branches set the text and the background, so a reused holder always shows the
            // state of the row currently bound.
            holder.tvDescribe.text = "邀请你来抽"
            holder.rtvStatus.text = "抽选"
            holder.rtvStatus.setBackgroundResource(R.drawable.shape_lottery)
        } else {
            holder.tvDescribe.text = "欢迎下次参与"
            holder.rtvStatus.text = "抽选结束"
            holder.rtvStatus.setBackgroundResource(R.drawable.shape_lottery_end)
        }

        // Tapping checks for WeChat first and stops with a toast if it is missing. Otherwise it
        // shows a toast and opens the mini program page with this bind's row id as topicId.
        holder.itemView.onClick {
            if (!WeChatHelper.wechatIsInstalled()) {
                Toast.makeText(holder.itemView.context, "需要安装微信", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            Toast.makeText(holder.itemView.context, "正在跳转潮玩购...", Toast.LENGTH_SHORT).show()
            WeChatHelper.openMiniProgram(
                "YOUR_MINI_PROGRAM_ID",
                "/modules/pages/lottery/event?topicId=${item?.id}"
            )
        }
    }

    /**
     * Each child view is looked up once, when the holder is created, so binding does not search
     * the layout again.
     */
    class LotteryViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val rtvStatus = view.findViewById<TextView>(R.id.topic_lottery_status)
        val tvDescribe = view.findViewById<TextView>(R.id.topic_lottery_describe)
        val tvTitle = view.findViewById<TextView>(R.id.topic_title_tv)
        val tvDate = view.findViewById<TextView>(R.id.topic_count_tv)
        val ivCover = view.findViewById<ImageView>(R.id.topic_chouxuan_cover)
    }

    companion object {
        /**
         * Rows are matched by id, and areContentsTheSame also compares only id.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<LotteryListModel.Row>() {

            override fun areItemsTheSame(
                oldItem: LotteryListModel.Row,
                newItem: LotteryListModel.Row
            )
                    : Boolean = oldItem.id == newItem.id

            override fun areContentsTheSame(
                oldItem: LotteryListModel.Row,
                newItem: LotteryListModel.Row
            )
                    : Boolean = oldItem.id == newItem.id
        }
    }
}
