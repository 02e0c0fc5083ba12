/*
 * Shows paged user search results in a RecyclerView, where each row has a round avatar and a
 * nickname, and tapping a row opens that user's home page through the router. The PagedList passed
 * to submitList is diffed with DIFF_CALLBACK, and onBindViewHolder reads rows from it by position.
 * Holders are recycled, so binding resets the avatar before deciding whether to load a new one.
 */
package tech.evmeto.kuril.module.search.result.user

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SearchUserModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class SearchUserAdapter : PagedListAdapter<SearchUserModel.Data.Item, SearchUserAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Rows are matched by id, so a new list keeps each user's row in place and only moves,
         * inserts or removes rows whose ids differ.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<SearchUserModel.Data.Item>() {
            override fun areItemsTheSame(oldItem: SearchUserModel.Data.Item, newItem: SearchUserModel.Data.Item): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: SearchUserModel.Data.Item, newItem: SearchUserModel.Data.Item): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val view: View = view
        val ivImage: CircleImageView = view.findViewById(R.id.search_avatar_iv)
        val tvName: TextView = view.findViewById(R.id.tv_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(layoutInflater.inflate(R.layout.item_search_user, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null for a position whose data is not loaded yet, and such a row is
        // left untouched.
        getItem(position)?.let { item ->
            holder.ivImage.setImageDrawable(null)
            // The drawable was cleared just before this, so a recycled holder never keeps the
            // previous user's avatar. A null or empty avatar leaves the image blank instead of
            // calling the loader.
            item.avatar?.let {
                if (it.isNotEmpty()) {
                    ImageLoader.loadImage(holder.ivImage, item.avatar, true)
                }
            }
            holder.tvName.text = item.nickname
            // A null id becomes an empty string in the path, and navigation still happens.
            holder.itemView.onClick {
                KurilRouter.navigate(KurilPath.userHome(item.id ?: ""))
            }
        }
    }
}
