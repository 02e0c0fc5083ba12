/*
 * Backs a topic detail screen: it pages the topic's posts and one post's comments, loads the topic
 * header, sends new posts, comments and replies, uploads picked media, and builds a bottom sheet
 * with share, report and delete actions. Results reach the screen through LiveData fields rather
 * than return values, and each network call runs through launch with a success block and an error
 * block. topicId and postId are read when loadTopicDetailPosts or getTopicDetailInfo runs, so they
 * must be set first. Uploads start together but are awaited in pick order. Their keys are written
 * into labelMap before attachments is set, so getAllLabels gives keyed labels once attachments
 * fires.
 */
package tech.evmeto.kuril.module.topic.detail

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.report.ReportActivity
import tech.evmeto.kuril.network.CactusApiPostsReq
import tech.evmeto.kuril.network.CommentListItemModel
import tech.evmeto.kuril.network.CreatePostModel
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.PostCommentReq
import tech.evmeto.kuril.network.RequestLabelModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TopicDetailModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.network.UploadResp
import tech.evmeto.kuril.utils.BusMutableLiveData
import tech.evmeto.kuril.utils.extension.addQueryParameter
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.helper.UploadHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.share.showShareDialog
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import java.util.ArrayList
import java.util.HashMap

class TopicDetailViewModel : BaseViewModel() {

    /**
     * Set by postCactusPosts to Success with the server's answer, or to Error with the exception
     * message ("error" when it has none).
     */
    val cactusApiPostsResp: BusMutableLiveData<DataResult<CreatePostModel>> = BusMutableLiveData()

    /**
     * Set once per successful uploadAttachments batch, with responses in the same order as the
     * media list passed in.
     */
    val attachments: BusMutableLiveData<List<UploadResp>> = BusMutableLiveData()

    /**
     * Shared by postComment and postCommentReply, so an observer cannot tell from the value which
     * call produced it.
     */
    val commentResp: MutableLiveData<DataResult<CommentListItemModel>> = MutableLiveData()

    /**
     * Null until loadTopicDetailPosts runs; each call assigns a new LiveData, so observers of the
     * previous one see no further pages.
     */
    var topicDetailPosts: LiveData<PagedList<TopicDetailPostModel>>? = null

    var comments: LiveData<PagedList<CommentListItemModel>>? = null

    var topicId: String = ""
    var postId: String = ""

    var source: String = ""
    var type: String = "参与该话题"

    val refresh = MutableLiveData<Boolean>()

    /**
     * Keyed by the local file path that was uploaded; setLabelKey copies the returned upload key
     * into every label stored under that path.
     */
    val labelMap = HashMap<String, ArrayList<RequestLabelModel>>()

    fun loadTopicDetailPosts() {
        // Placeholders are off, so the list holds only loaded items and grows page by page.
        val topicDetailConfig = PagedList.Config.Builder().setEnablePlaceholders(false)
            .setPageSize(DetailItemDataSource.PAGE_SIZE).build()

        topicDetailPosts = LivePagedListBuilder(
            DetailItemDataSourceFactory(
                viewModelScope, topicId,
                postId
            ), topicDetailConfig
        ).build()
    }

    fun refreshTopicPosts() {
        // Invalidating the current source makes the paged LiveData build a fresh source from the
        // factory and reload from the start; it does nothing before the first page has arrived.
        topicDetailPosts?.value?.dataSource?.invalidate()
    }

    fun getPostComments(id: String) {
        val commentPageListConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(DetailItemDataSource.PAGE_SIZE)
            .build()

        // Uses the id passed in, not the postId field, with the same page size as the posts list.
        comments = LivePagedListBuilder(
            CommentItemDataSourceFactory(id),
            commentPageListConfig
        ).build()
    }

    fun refreshComments() {
        comments?.value?.dataSource?.invalidate()
    }

    /*
    *  上传多图
    * */
    fun uploadAttachments(data: List<LocalMedia>) {
        val deferreds = ArrayList<Triple<Deferred<UploadResp>, String, String>>()
        launch({
            data.forEach { localMedia ->
                val realPath = if (Build.VERSION.SDK_INT > 28) {
                    localMedia.androidQToPath
                } else {
                    localMedia.path
                }
                // Type 2 is sent to uploadVideos; any other type uploads the cut file first, else
                // the compressed file, else the original, so media that is both cut and compressed
                // uploads its cutPath.
                when (PictureMimeType.getMimeType(localMedia.mimeType)) {
                    // video
                    2 -> {
                        // async starts the upload without waiting, so every file in the batch is
                        // in flight at once and is only awaited later in the map.
                        async {
                            UploadHelper.uploadVideos(realPath)
                        }.createUploadMap(localMedia, realPath).run { deferreds.add(this) }
                    }
                    else -> {
                        when {
                            localMedia.isCut -> {
                                async {
                                    UploadHelper.uploadPhotos(localMedia.cutPath)
                                }.createUploadMap(localMedia, localMedia.cutPath)
                                    .run { deferreds.add(this) }
                            }
                            localMedia.isCompressed -> {
                                async {
                                    UploadHelper.uploadPhotos(localMedia.compressPath)
                                }.createUploadMap(localMedia, localMedia.compressPath)
                                    .run { deferreds.add(this) }
                            }
                            else -> {
                                async {
                                    UploadHelper.uploadPhotos(realPath)
                                }.createUploadMap(localMedia, realPath).run { deferreds.add(this) }
                            }
                        }
                    }
                }
            }

            // 多图异步上传
            val respList: List<UploadResp> = deferreds.map {
                // Awaiting in list order keeps respList aligned with the input even when a later
                // file finishes first; attachments is only set if every upload returns.
                convertUploadMap(it)
            }
            attachments.value = respList
        }, {
            // On failure the loading dialog is dismissed and the message shown as a toast.
            LoadingHelper.getInstance().dismiss()
            ToastUtil.toastShortMessage(it.message)
            Logger.d(it.message)
        })
    }

    // 异步上传拿到key与原始图片路径之间的映射
    private suspend fun convertUploadMap(pair: Triple<Deferred<UploadResp>, String, String>): UploadResp {
        // Suspends until this file's upload has returned.
        val resp = pair.first.await()
        // Stores the orientation tag chosen in createUploadMap on the response's meta.
        resp.meta.sizeType = pair.second
        // The path in third must match the labelMap key exactly, or no label receives the key.
        setLabelKey(pair.third, resp.key)
        return resp
    }

    /*
    * 将resp key 和原始图片路径的label设置起来
    * */
    private fun setLabelKey(cutPath: String, key: String) {
        // A path with no labels leaves everything unchanged.
        val labels = labelMap[cutPath]
        labels?.forEach {
            it.key = key
        }
    }

    /**
     * Collects labels from every path into one list; the order across paths follows HashMap
     * iteration and is not the pick order.
     */
    fun getAllLabels(): ArrayList<RequestLabelModel> {
        val list = ArrayList<RequestLabelModel>()
        labelMap.values.forEach {
            list.addAll(it)
        }
        return list
    }

    private fun Deferred<UploadResp>.createUploadMap(
        media: LocalMedia,
        localPath: String
    ): Triple<Deferred<UploadResp>, String, String> {
        // Only orientation is compared, not the real ratio: 1080 wide by 1920 tall gives w3h4,
        // 1920 by 1080 gives w4h3, and 1000 by 1000 gives w1h1.
        val meta =
            when {
                media.height > media.width -> "w3h4"
                media.height < media.width -> "w4h3"
                else -> "w1h1"
            }
        return Triple(this, meta, localPath)
    }

    fun postCactusPosts(req: CactusApiPostsReq) {
        launch({
            // A thrown exception skips this assignment and lands in the error block below.
            cactusApiPostsResp.value = DataResult.Success(RetrofitRequest.apiService.cactusApiPosts(req))

        }, {
            cactusApiPostsResp.value = DataResult.Error(it.message ?: "error")
        })
    }

    fun postComment(req: PostCommentReq) {
        launch({
            commentResp.value =
                DataResult.Success(RetrofitRequest.apiService.postComment(req))
        }, {
            commentResp.value = DataResult.Error(it.message ?: "error")
        })
    }

    fun postCommentReply(id: String, req: PostCommentReq) {
        launch({
            // Same flow as postComment, but sent to the reply endpoint for comment id.
            commentResp.value =
                DataResult.Success(RetrofitRequest.apiService.postCommentReply(id, req))
        }, {
            commentResp.value = DataResult.Error(it.message ?: "error")
        })
    }

    val topicDetailData: MutableLiveData<TopicDetailModel> = MutableLiveData()

    fun getTopicDetailInfo() {
        launch({
            // Errors are only printed, so topicDetailData keeps its last value when a refresh
            // fails.
            topicDetailData.value = RetrofitRequest.apiService.topicDetail(topicId)
        }, {
            it.printStackTrace()
        })
    }

    fun refreshTopicDetail() {
        getTopicDetailInfo()
    }

    fun showBottomActionDialog(
        itemView: View,
        id: String,
        title: String?,
        type: Int,
        userId: String
    ) {
        // Owners see delete and not report; everyone else sees report and not delete.
        val isOwner = userId == LoginHelper.uid

        val dialog = MaterialDialog(
            itemView.context,
            BottomSheet(LayoutMode.WRAP_CONTENT)
        )
        val dialogView = LayoutInflater.from(dialog.context)
            .inflate(R.layout.dialog_topic_detail_action, null, false)
        // The share link is built from the view model's topicId, while id only goes to the
        // analytics event.
        dialogView.findViewById<TextView>(R.id.topic_detail_action_share).onClick {
            SensorsDataHelper.topicMoreShare(id)
            onShareClick(itemView, topicId, title)
            dialog.dismiss()
        }
        val report = dialogView.findViewById<TextView>(R.id.topic_detail_action_report)
        val delete = dialogView.findViewById<TextView>(R.id.topic_detail_action_delete)
        if (isOwner) {
            report.gone()
            delete.visible()
        } else {
            report.visible()
            delete.gone()
        }
        report.onClick {
            ReportActivity.actionStart(dialog.context, type, id)
            dialog.dismiss()
        }
        delete.onClick {
            // The sheet closes before the confirmation opens; deletePost runs only from the
            // positive button.
            dialog.dismiss()
            val confirmDialog = MaterialDialog(itemView.context)
            confirmDialog.title(text = "确定要删除？")
            confirmDialog.positiveButton(R.string.confirm) {
                deletePost(id)
                confirmDialog.dismiss()
            }
            confirmDialog.negativeButton(R.string.cancel) {
                confirmDialog.dismiss()
            }
            confirmDialog.show()
        }
        dialogView.findViewById<TextView>(R.id.topic_detail_action_cancel).onClick {
            dialog.dismiss()
        }
        // The custom view is attached after all its click handlers are wired, then the rounded
        // corners are applied before showing.
        dialog.customView(
            view = dialogView,
            noVerticalPadding = true,
            dialogWrapContent = true
        )
        dialog.cornerRadius(res = R.dimen.corner_radius)
        dialog.show()
    }

    fun onShareClick(itemView: View, id: String, title: String?) {
        // The leading slash is stripped before topicId is added as a query parameter, and
        // KurilPath.shareUrl turns the result into the shared link; a null title is shared as an
        // empty string.
        val pathFragment = "/pages-community/post/list".removePrefix("/")
        val path = pathFragment.addQueryParameter("topicId", id)
        itemView.context.showShareDialog(title ?: "", KurilPath.shareUrl(path))
    }

    fun deletePost(id: String) {
        launch({
            // An error status has been shown by HttpErrorHelper already (or opened login).
            if (!RetrofitRequest.apiService.deletePost(id).isSuccessful) return@launch
            // The toast, the refresh flag and the "delete_post" event fire only after a successful
            // answer. Failures that throw show the error message as a toast.
            ToastUtil.toastShortMessage("删除成功")
            // Assigning true again still notifies observers, so each successful delete triggers a
            // reload even though the value never changes.
            refresh.value = true
            LiveEventBus.get<String>("delete_post").post(id)
        }, {
            ToastUtil.toastShortMessage(it.message ?: "error")
            it.printStackTrace()
        })
    }

}
