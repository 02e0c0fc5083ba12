/*
 * Shows each trade tag's name in a list cell and sends a tap to that tag's detail path. The path
 * is built from the tag id as a string plus the fixed value "tag". The list is read on every bind,
 * so replacing it needs a notify call before the cells change.
 */
package tech.evmeto.kuril.module.topic.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TradeTagModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick

class TopicDetailTagAdapter(var list: List<TradeTagModel>) : RecyclerView.Adapter<TopicDetailTagAdapter.ViewHolder>() {

    inner class   ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topicDetailNameTv: TextView = view.findViewById(R.id.topic_detail_tag_name_tv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicDetailTagAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_detail_tag, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: TopicDetailTagAdapter.ViewHolder, position: Int) {
        list[position].run {
            holder.topicDetailNameTv.text = name
            // The click handler is set again on each bind, so a recycled view always routes to the
            // tag now at its position; an id of 42 becomes "42".
            holder.itemView.onClick { KurilRouter.navigate(KurilPath.tagDetail(id.toString(), "tag")) }
        }
    }
}
