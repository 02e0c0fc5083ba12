/*
 * Shows a post's like/unlike vote and sends vote changes. setLikeText draws the model's stored
 * state and binds the icon and text of each control to the suspend handlers like and unlike. Those
 * handlers choose the vote type from the view's current selection, report an analytics click and
 * pass the result to votePost. votePost redraws at once, asks the server, then redraws with the
 * returned count and writes vote and count back to the model, or redraws from the model on
 * failure. refreshVoteState is the only method that maps a vote type and count onto the five child
 * views.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.orhanobut.logger.Logger

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.PostVoteReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import org.jetbrains.anko.sdk27.coroutines.onClick

class PostLikeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
): LinearLayout(context, attrs) {
    /**
     * Attaching to this layout puts the inflated children inside this view, so the lookups below
     * find them.
     */
    private val mView = LayoutInflater.from(context).inflate(R.layout.view_detail_like, this, true)
    val likeTv = mView.findViewById<TextView>(R.id.topic_post_like_count)
    val unlikeTv = mView.findViewById<TextView>(R.id.topic_post_unlike_tv)
    val like = mView.findViewById<View>(R.id.topic_post_like)
    val unlike = mView.findViewById<View>(R.id.topic_post_unlike)
    val divide = mView.findViewById<View>(R.id.topic_post_like_divide)

    fun setLikeText(item: TopicDetailPostModel) {
        refreshVoteState(item.myVoteType, item.likeCount)
        like.onClick {
            like(item)
        }

        likeTv.onClick {
            like(item)
        }

        unlike.onClick {
            unlike(item)
        }
        unlikeTv.onClick {
            unlike(item)
        }
    }

    private suspend fun unlike(item: TopicDetailPostModel) {
        // A selected unlike button means the vote is already an unlike, so a second tap sends
        // TYPE_CANCLE. item.id must be non-null or this throws before any request is made.
        val voteType = if (!unlike.isSelected) PostVoteReq.TYPE_UNLIKE else PostVoteReq.TYPE_CANCLE
        SensorsDataHelper.postClickDislike(item.id!!)
        votePost(voteType, item)
    }

    private suspend fun like(item: TopicDetailPostModel) {

        // Same toggle as unlike: an unselected like button sends TYPE_LIKE, a selected one sends
        // TYPE_CANCLE.
        val voteType = if (!like.isSelected) PostVoteReq.TYPE_LIKE else PostVoteReq.TYPE_CANCLE
        SensorsDataHelper.postClickLike(item.id!!)
        votePost(voteType, item)
    }

    private suspend fun votePost(voteType: Int, item: TopicDetailPostModel) {
        // Update the UI optimistically, then apply the server's like count
        refreshVoteState(voteType, item.likeCount)
        try {
            // The reply becomes the displayed count; a null reply yields a null count.
            val likeCount =
                RetrofitRequest.apiService.postVote(
                    item.id!!,
                    PostVoteReq(voteType = voteType)
                )?.toInt()
            refreshVoteState(voteType, likeCount)
            // item is updated only after the server answers. A failed request leaves item with its
            // previous vote and count, and the UI is restored to them.
            item.myVoteType = voteType
            item.likeCount = likeCount
        } catch (e: Exception) {
            Logger.d(e.message)
            refreshVoteState(item.myVoteType, item.likeCount)
        }

    }

    /**
     * TYPE_LIKE selects like, shows the count and hides unlike. TYPE_UNLIKE selects unlike and
     * hides the count. Any other value, null included, clears both and shows both buttons: for
     * example, TYPE_CANCLE with 12 shows both buttons, nothing selected, and the count text "12
     * 赞".
     */
    private fun refreshVoteState(myVoteType: Int?, likeCount: Int?) {
        if (myVoteType == null || myVoteType != PostVoteReq.TYPE_LIKE) {
            if (myVoteType == null || myVoteType != PostVoteReq.TYPE_UNLIKE) {
                like.isSelected = false
                unlike.isSelected = false
                likeTv.text = "$likeCount 赞"
                like.visibility = View.VISIBLE
                likeTv.visibility = View.VISIBLE
                unlike.visibility = View.VISIBLE
                unlikeTv.visibility = View.GONE
                divide.visibility = View.VISIBLE
            } else {
                unlike.isSelected = true
                like.visibility = View.GONE
                likeTv.visibility = View.GONE
                unlikeTv.visibility = View.VISIBLE
                unlike.visibility = View.VISIBLE
                divide.visibility = View.GONE
            }
        } else {
            like.isSelected = true
            likeTv.text = "已赞 $likeCount"
            like.visibility = View.VISIBLE
            likeTv.visibility = View.VISIBLE
            unlikeTv.visibility = View.GONE
            unlike.visibility = View.GONE
            divide.visibility = View.GONE
        }
    }
}
