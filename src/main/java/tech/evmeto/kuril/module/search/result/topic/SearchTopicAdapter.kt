package tech.evmeto.kuril.module.search.result.topic

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SearchTopicModel
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick

/**
 * Pages of topic results, diffed with DIFF_CALLBACK; getItem may return null, so binding must
 * tolerate missing items.
 */
class SearchTopicAdapter : PagedListAdapter<SearchTopicModel.Data.Item, SearchTopicAdapter.ViewHolder>(
    DIFF_CALLBACK
) {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val tvType: TextView = view.findViewById(R.id.search_topic_type_tv)
        val tvTitle: TextView = view.findViewById(R.id.search_topic_title_tv)
        val tvCount: TextView = view.findViewById(R.id.search_topic_user_count_tv)
    }

    companion object {
        /**
         * Both checks compare only id, so an item whose title, count or type changes but keeps its
         * id is not rebound when a new list is submitted.
         */
        private val DIFF_CALLBACK = object :
            DiffUtil.ItemCallback<SearchTopicModel.Data.Item>() {

            /**
             * Called to check whether two objects represent the same item.
             *
             *
             * For example, if your items have unique ids, this method should check their id equality.
             *
             * @param oldItem The item in the old list.
             * @param newItem The item in the new list.
             * @return True if the two items represent the same object or false if they are different.
             */
            override fun areItemsTheSame(oldItem: SearchTopicModel.Data.Item, newItem: SearchTopicModel.Data.Item): Boolean =
                oldItem.id == newItem.id

            /**
             * Called to check whether two items have the same data.
             *
             *
             * This information is used to detect if the contents of an item have changed.
             *
             * This method to check equality instead of [Object.equals][Object.equals]
             * so that you can change its behavior depending on your UI.
             *
             * For example, if you are using DiffUtil with a `RecyclerView.Adapter`, you should
             * return whether the items' visual representations are the same.
             *
             *
             * This method is called only if [.areItemsTheSame] returns `true` for
             * these items.
             *
             * @param oldItem The item in the old list.
             * @param newItem The item in the new list.
             * @return True if the contents of the items are the same or false if they are different.
             */
            override fun areContentsTheSame(oldItem: SearchTopicModel.Data.Item, newItem: SearchTopicModel.Data.Item): Boolean =
                oldItem.id == newItem.id
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val v = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_search_topic, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // A null item leaves the holder untouched, so a recycled row keeps whatever it showed
        // before.
        item?.let {
            //赋值
            holder.tvTitle.text = item.title
            // A missing post_count is shown as 0 rather than left blank.
            holder.tvCount.text = "${item.post_count ?: 0}人参与"
            // Only the exact value "huati" gets the topic label and background; any other value,
            // including null, is styled as a question.
            when (item.topic_type) {
                "huati" -> {
                    holder.tvType.text = "话题"
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_topic)
                }
                else -> {
                    holder.tvType.text = "问题"
                    holder.tvType.setBackgroundResource(R.drawable.shape_bg_question_answer)
                }
            }

            // The listener is replaced on every bind so it captures the item now at this position,
            // not the one the view was first bound to.
            holder.itemView.onClick {
                // Requires a non-null id when tapped; a null topic_type is sent as an empty type,
                // and source is always the fixed search label.
                KurilRouter.navigate("/pages-community/post/list".addQueryParameter("topicId", item.id!!).addQueryParameter("type", item.topic_type ?: "").addQueryParameter("source", "搜索"))
            }
        }


    }

}
