/*
 * Shows a follow toggle whose label depends on two flags: isFollow, meaning this user follows the
 * target, and isFollowed, meaning the target follows back. setDataAndRequest stores the target id
 * and type, then asks the server for the relation, which sets both flags. A tap either sends a
 * follow request or, after a confirmation dialog, a delete request. Each of these sets isFollow
 * only on a successful response. Every change ends in switch(), which redraws the checkbox and
 * label from the two flags. The requests send whatever mId and mType hold at that moment, so set
 * them before the button can be tapped.
 */
package tech.evmeto.kuril.utils.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.aries.ui.view.radius.RadiusRadioButton

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.FollowReq
import tech.evmeto.kuril.network.RelatedModel
import tech.evmeto.kuril.network.RelatedReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.onClick

/**
 * 关注按钮
 */
class FollowButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.button_follow, this, true)
        findViewById<RadiusRadioButton>(R.id.follow_cbx).onClick {
            // Following needs no confirmation, but unfollowing goes through a dialog first.
            if (!isFollow) {
                follow()
            } else {
                MaterialDialog(context).show {
                    title(text = "确定不再关注")
                    positiveButton(R.string.sure) {
                        // The dialog closes right after the request is queued, and the label
                        // changes later when the response arrives.
                        deleteFollow()
                        dismiss()
                    }
                    negativeButton(R.string.cancel) {
                        dismiss()
                    }
                }
            }
        }
    }

    private var isFollowed = false
    var mType = "user"
    var mId: String = ""

    /**
     * The setter redraws through switch(), so any assignment, including those from network
     * callbacks, updates the view at once.
     */
    var isFollow = false
        set(value) {
            field = value
            switch()
        }

    private fun follow() {
        RetrofitRequest.apiService.followAsync(FollowReq(arrayOf(mId), mType))
                .enqueue(object : Callback<Unit> {
                    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                        // A non-successful HTTP status leaves isFollow as it was, but switch()
                        // still runs, so the view is redrawn either way.
                        if (response.isSuccessful) isFollow = true
                        switch()
                    }

                    // A network failure changes neither the flags nor the view.
                    override fun onFailure(call: Call<Unit>, t: Throwable) {
                    }
                })
    }

    private fun deleteFollow() {
        RetrofitRequest.apiService.deleteFollowAsync(FollowReq(arrayOf(mId), mType))
                .enqueue(object : Callback<Unit> {
                    override fun onResponse(call: Call<Unit>, response: Response<Unit>) {
                        if (response.isSuccessful) isFollow = false
                        switch()
                    }

                    override fun onFailure(call: Call<Unit>, t: Throwable) {
                    }
                })
    }

    fun isFollowed(): Boolean {
        return isFollowed
    }

    /**
     * Only the "follow each other" label depends on this flag.
     */
    fun setFollowed(isFollowed: Boolean) {
        this.isFollowed = isFollowed
        switch()
    }

    /**
     * For example, setDataAndRequest("42") keeps the type "user" and asks for this user's relation
     * to user 42.
     */
    fun setDataAndRequest(id: String, type: String = "user") {
        this.mId = id
        this.mType = type
        getRelation()
    }

    private fun getRelation() {
        RetrofitRequest.apiService.getRelationAsync(RelatedReq(mId, mType))
                .enqueue(object : Callback<RelatedModel> {
                    override fun onResponse(call: Call<RelatedModel>, response: Response<RelatedModel>) {
                        // A null body or a missing field leaves the matching flag unchanged.
                        response.body()?.follow?.let { follow ->
                            this@FollowButton.isFollow = follow
                        }
                        response.body()?.beFollowed?.let {beFollowed->
                            this@FollowButton.setFollowed(beFollowed)
                        }
                        switch()
                    }

                    override fun onFailure(call: Call<RelatedModel>, t: Throwable) {
                    }
                })
    }

    private fun switch() {
        val cbx = findViewById<RadiusRadioButton>(R.id.follow_cbx)
        cbx.isChecked = isFollow
        // There are three cases. If both flags are true, the label reads follow_each_other in the
        // secondary colour. If only isFollow is true, it reads followed. Otherwise it reads follow
        // in white, and this includes the case where the target follows back but this user does
        // not.
        if (isFollow && isFollowed) {
            val tv = findViewById<TextView>(R.id.button_follow_tv)
            tv.text = context.getString(R.string.follow_each_other)
            findViewById<TextView>(R.id.button_follow_tv).setTextColor(context.resources.getColor(R.color.textSecondary))
        } else if (isFollow) {
            val tv = findViewById<TextView>(R.id.button_follow_tv)
            tv.text = context.getString(R.string.followed)
            findViewById<TextView>(R.id.button_follow_tv).setTextColor(context.resources.getColor(R.color.textSecondary))
        } else {
            val tv = findViewById<TextView>(R.id.button_follow_tv)
            tv.text = context.getString(R.string.follow)
            findViewById<TextView>(R.id.button_follow_tv).setTextColor(Color.WHITE)
        }
    }
}
