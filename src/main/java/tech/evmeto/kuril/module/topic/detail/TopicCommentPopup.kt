/*
 * A bottom-sheet popup that lists a post's comments and lets a logged-in user send a top-level
 * comment, reply to a chosen comment, copy one or delete their own. Loading, posting and
 * refreshing go through TopicDetailViewModel: onCreate requests the comments, and observe() binds
 * the comments LiveData to the adapter and reacts to post results on commentResp. Tapping a row
 * opens an action sheet. Its reply action stores that comment's id in commentId, so the next send
 * is a reply. A successful post clears commentId and restores the saved hint. Deletion calls the
 * API service directly and then asks the view model to refresh.
 */
package tech.evmeto.kuril.module.topic.detail

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.aries.ui.view.radius.RadiusEditText
import com.aries.ui.view.radius.RadiusTextView
import com.aries.ui.widget.alert.UIAlertDialog
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.BaseResp
import tech.evmeto.kuril.network.CommentListItemModel
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.PostCommentReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.utils.ClipboardUtils
import tech.evmeto.libs.utils.KeyboardUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnCommentClick so the adapter can hand row taps back to this popup.
 */
class TopicCommentPopup(
    private val fragment: BaseFragment,
    private val viewModel: TopicDetailViewModel,
    private val postId: String
) : BottomPopupView(fragment.requireContext()), CommentFooterProxyAdapter.OnCommentClick {

    /**
     * Target of the next send: empty means a top-level comment on the post. The reply action sets
     * it, and a successful post resets it to empty.
     */
    private var commentId = ""
    /**
     * The input's hint from the layout, kept so it can be put back after a "reply @" hint has
     * replaced it.
     */
    private var commentHint: CharSequence? = null
    private val adapter = CommentFooterProxyAdapter()

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_topic_detail_comment_pop
    }

    override fun onCreate() {
        super.onCreate()

        // 关闭
        findViewById<ImageView>(R.id.comment_pop_close).onClick {
            dismiss()
        }

        // Row taps now reach onClick below, which builds the action sheet.
        adapter.onCommentClick = this

        val commentRv = findViewById<RecyclerView>(R.id.topic_detail_comment_rv)
        commentRv.adapter = adapter
        // The list is filled later by the comments observer that observe() registers at the end of
        // onCreate, not by this call's return value.
        viewModel.getPostComments(postId)

        // 提交评论
        findViewById<RadiusTextView>(R.id.submit_comment_tv).onClick {
            // 发送评论
            SensorsDataHelper.postCommentSend(postId)
            // The analytics event above fires before this check, so an attempt is recorded even
            // when the user is logged out or the text is empty.
            val isLogin = LoginHelper.isLogin()
            if (!isLogin) {
                Toast.makeText(fragment.requireActivity(), "请先登录", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            val comment = findViewById<RadiusEditText>(R.id.edit_comment_tv)
            val content = comment.text.toString()
            // Only zero-length text is rejected here.
            if (content.isEmpty()) {
                Toast.makeText(fragment.requireActivity(), "评论不能为空", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            // The loading shown here is dismissed by the commentResp observer on success or on
            // error.
            LoadingHelper.getInstance().show()
            // An empty commentId posts a top-level comment on the post; once the reply action has
            // set it, sends go as replies to that comment until one is posted.
            if (commentId.isEmpty()) {
                viewModel.postComment(PostCommentReq(postId = postId, content = content))
            } else {
                viewModel.postCommentReply(
                    commentId,
                    PostCommentReq(content = content)
                )
            }
        }

        // Read here, before any reply tap can change the hint, so this is the layout's own hint.
        commentHint = findViewById<RadiusEditText>(R.id.edit_comment_tv).hint
        observe()
    }

    private fun observe() {
        // The !! throws if the view model has no comments LiveData yet. Both observers use the
        // fragment as lifecycle owner, so updates follow the fragment's lifecycle rather than the
        // popup's.
        viewModel.comments!!.observe(fragment, { commentList ->
            adapter.submitList(commentList)
        })

        // Loading is dismissed on both Success and Error. A Success whose data has a null id
        // leaves the form and reply target unchanged and shows no toast. Other result types are
        // ignored.
        viewModel.commentResp.observe(fragment, { resp ->
            if (resp is DataResult.Success) {
                LoadingHelper.getInstance().dismiss()
                if (resp.data.id != null) {
                    Toast.makeText(fragment.requireActivity(), "评论成功", Toast.LENGTH_SHORT).show()
                    commentId = ""
                    findViewById<RadiusEditText>(R.id.edit_comment_tv).hint = commentHint
                    findViewById<RadiusEditText>(R.id.edit_comment_tv).setText("")
                    // Re-fetches the list so the new comment or reply appears.
                    viewModel.refreshComments()
                }
            } else if (resp is DataResult.Error) {
                LoadingHelper.getInstance().dismiss()
                Toast.makeText(fragment.requireActivity(), resp.exception, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onShow() {
        super.onShow()
    }

    override fun onDismiss() {
        // Hides the keyboard that typing or the reply action may have opened.
        KeyboardUtils.hideSoftInput(fragment.requireActivity())
    }

    override fun getMaxHeight(): Int {
        // Caps the popup at 85% of the window height; for example, a 2000 px window gives 1700 px.
        return (XPopupUtils.getWindowHeight(context) * .85f).toInt()
    }

    override fun onClick(comment: CommentListItemModel) {
        // A new bottom-sheet dialog and view are built on every tap, so no state carries over
        // between taps.
        val dialog = MaterialDialog(
            fragment.requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)
        )
        val customView = LayoutInflater.from(dialog.context)
            .inflate(R.layout.dialog_topic_detail_comment, null, false)

        // 回复
        customView.findViewById<View>(R.id.topic_comment_reply).onClick {
            dialog.dismiss()
            // Switches the next send to a reply to this comment until a post succeeds.
            commentId = comment.id

            val editText = findViewById<RadiusEditText>(R.id.edit_comment_tv)
            editText.hint = "回复@${comment.creator?.nickName}"
            KeyboardUtils.showSoftInput(findViewById<RadiusEditText>(R.id.edit_comment_tv))
        }

        // 复制
        customView.findViewById<View>(R.id.topic_comment_copy).onClick {
            ClipboardUtils.copyText(comment.content)
            Toast.makeText(fragment.requireActivity(), "复制成功", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }

        // 删除
        val delBtn = customView.findViewById<TextView>(R.id.topic_comment_del)
        // The delete action is shown only when the comment's creator id equals the logged-in uid.
        if (comment.creator?.id == LoginHelper.uid) {
            delBtn.visible()
        } else {
            delBtn.gone()
        }
        delBtn.onClick {
            // Asks for confirmation first; the comment is deleted only from the positive button.
            UIAlertDialog.DividerIOSBuilder(delBtn.context)
                .setTitle("提示")
                .setMessage("确定要删除吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton(
                    "确认"
                ) { dialog: DialogInterface?, which: Int ->
                    deleteComment(comment.id)
                    // Reports the dialog button click to the analytics SDK.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }
                .create()
                .setDimAmount(0.4f)
                .show()
            // Closes the action sheet right away, while the confirmation dialog stays open on its
            // own.
            dialog.dismiss()
        }

        customView.findViewById<View>(R.id.topic_detail_action_cancel).onClick {
            dialog.dismiss()
        }

        dialog.customView(view = customView, noVerticalPadding = true, dialogWrapContent = true)
        dialog.cornerRadius(res = R.dimen.corner_radius)
        dialog.show()
    }

    /**
     * Runs the delete request asynchronously through Retrofit instead of the view model.
     */
    private fun deleteComment(id: String) {
        RetrofitRequest.apiService.deleteComment(id).enqueue(object : Callback<BaseResp> {
            override fun onResponse(call: Call<BaseResp>, response: Response<BaseResp>) {
                // A non-2xx HTTP status counts as failure; the response body is not inspected.
                if (!response.isSuccessful) {
                    Toast.makeText(fragment.requireActivity(), "删除失败", Toast.LENGTH_SHORT).show()
                    return
                }
                // The list is refreshed only after a successful response.
                viewModel.refreshComments()
                Toast.makeText(fragment.requireActivity(), "删除成功", Toast.LENGTH_SHORT).show()
            }

            override fun onFailure(call: Call<BaseResp>, t: Throwable) {
                // Network or conversion failures show the same message as a failed status.
                Toast.makeText(fragment.requireActivity(), "删除失败", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
