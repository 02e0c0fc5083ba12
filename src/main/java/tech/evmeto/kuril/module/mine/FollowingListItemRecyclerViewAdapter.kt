/*
 * Binds a paged list of users into rows showing a nickname, an avatar and a follow button, and
 * opens a user's home page when a row is tapped. The adapter's type string selects how the button
 * state is derived. There is one branch for each of the two known values, and any other value
 * leaves the button's flags as an earlier bind set them. DiffUtil matches rows by id and then
 * compares the fields the row shows, so paged updates rebind only rows whose visible data changed.
 */
package tech.evmeto.kuril.module.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.FollowingListItemModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.kuril.utils.view.FollowButton
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class FollowingListItemRecyclerViewAdapter(val type: String) : PagedListAdapter<FollowingListItemModel, FollowingListItemRecyclerViewAdapter.ViewHolder>(
    DIFF_CALLBACK) {

    /**
     * Looks up the three child views once per inflated row so later binds reuse them; the avatar
     * is found as a CircleImageView but held as a plain ImageView.
     */
    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val nameTextView: TextView = mView.findViewById(R.id.follow_name)
        val avatar: ImageView = mView.findViewById<CircleImageView>(R.id.follow_avatar)
        val flFollow: FollowButton = mView.findViewById(R.id.fl_follow)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FollowingListItemModel>() {
            override fun areItemsTheSame(
                oldItem: FollowingListItemModel,
                newItem: FollowingListItemModel
            ): Boolean {
                // Identity is the id alone, so a user whose nickname or avatar changes is treated
                // as the same item and updated in place.
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: FollowingListItemModel,
                newItem: FollowingListItemModel
            ): Boolean {
                // Compares the id plus every field onBindViewHolder reads; if all match, the row
                // is not rebound.
                return oldItem.id == newItem.id &&
                    oldItem.nickName == newItem.nickName &&
                    oldItem.avatar == newItem.avatar &&
                    oldItem.isFollowing == newItem.isFollowing &&
                    oldItem.isFollower == newItem.isFollower
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_following_list_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Throws if getItem returns null, as it does for a placeholder that has not loaded yet.
        val item = getItem(position)!!

        holder.nameTextView.text = item.nickName
        ImageLoader.loadImage(holder.avatar, item.avatar)
        // The button receives the row's id as a string before its follow state is set below.
        holder.flFollow.mId = item.id.toString()


        // In this branch isFollowing decides the button: true sets both isFollow and the followed
        // state, while false or null only clears isFollow and does not call setFollowed.
        if (type == "我的粉丝") {
            if (item.isFollowing == true) {
                holder.flFollow.isFollow = true
                holder.flFollow.setFollowed(true)
            } else {
                holder.flFollow.isFollow = false
            }
        } else if (type == "我的关注") {
            holder.flFollow.isFollow = true
            if (item.isFollower == true) {
                holder.flFollow.setFollowed(true)
            } else {
                holder.flFollow.setFollowed(false)
            }
        }

        // A new listener is set on every bind and captures this item, so a recycled holder always
        // opens its current user; the id must be non-null when tapped.
        holder.mView.onClick {
            val id = item.id!!
            KurilRouter.navigate(KurilPath.userHome(id))
        }

    }
}
