/*
 * Uploads the user's chosen photos and videos at the same time, then creates a topic whose
 * attachments point at the uploaded files, posting the server's reply to LiveData.
 * uploadAttachments starts every upload, waits for each result in selection order, and fills
 * topicReq.attachments before it calls createTopic. The request is shared state, so any other
 * fields on it must be set before the upload starts.
 */
package tech.evmeto.kuril.module.topic

import androidx.lifecycle.MutableLiveData

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import retrofit2.HttpException

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.AttachmentModel
import tech.evmeto.kuril.network.AttachmentSizeType
import tech.evmeto.kuril.network.CreateTopicModel
import tech.evmeto.kuril.network.CreateTopicReq
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UploadResp
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.UploadHelper
import tech.evmeto.libs.MediaFile
import tech.evmeto.libs.extension.launch

class CreateTopicViewModel : BaseViewModel() {
    /**
     * Sent as is by createTopic; uploadAttachments replaces only its attachments list.
     */
    var topicReq = CreateTopicReq()

    var attachments: List<UploadResp> = emptyList()
    /**
     * Set only when createTopic succeeds; it is not set on error.
     */
    val createTopicResponse = MutableLiveData<CreateTopicModel>()

    /**
     * On failure the loading dialog is dismissed, and a toast is shown only for errors that are
     * not HttpException.
     */
    fun createTopic() {
        launch(
            block = {
                val topicCreateResponse =
                    RetrofitRequest.apiService.createTopic(topicReq)
                createTopicResponse.value = topicCreateResponse
            },
            onError = {
                // The screen stays open to try again; error statuses are shown by HttpErrorHelper.
                LoadingHelper.getInstance().dismiss()
                if (it !is HttpException) ToastUtil.toastShortMessage(it.message)
                it.printStackTrace()
            }
        )
    }

    fun uploadAttachments(data: List<LocalMedia>) {
        // Each entry holds an upload task, its aspect label and its local path, in the order the
        // media was chosen.
        val uploadMap =
            arrayListOf<Triple<Deferred<UploadResp>, String, String>>()

        launch(
            block = {
                for (localMedia in data) {
                    val localPath = localMedia.path
                    val type = PictureMimeType.getMimeType(localMedia.mimeType)
                    // 2 is the picture library's video media type
                    val uploadTask = if (type != 2) {
                        async { UploadHelper.uploadPhotos(localPath) }
                    } else {
                        async { UploadHelper.uploadVideos(localPath) }
                    }
                    uploadMap.add(
                        createUploadMap(
                            uploadTask,
                            localMedia,
                            localPath
                        )
                    )
                }
                attachments =
                    uploadMap.map { convertUploadMap(it) }
                topicReq.attachments = attachments.map {
                    // The !! throws if MediaFile finds no type for the uploaded url, which ends
                    // the block before createTopic runs.
                    val fType = MediaFile.getFileType(it.url)!!.fileType
                    AttachmentModel(
                        if (MediaFile.isVideoFileType(fType)) "video" else "image",
                        it.url,
                        AttachmentSizeType(it.meta.sizeType),
                        it.key
                    )
                }
                createTopic()
            },
            onError = {
                // The screen stays open to try again; error statuses are shown by HttpErrorHelper.
                LoadingHelper.getInstance().dismiss()
                if (it !is HttpException) ToastUtil.toastShortMessage(it.message)
                Logger.d(it.message)
            }
        )
    }

    private fun createUploadMap(
        uploadTask: Deferred<UploadResp>,
        localMedia: LocalMedia,
        localPath: String
    ): Triple<Deferred<UploadResp>, String, String> = Triple(
        uploadTask, when {
            // For example, height 1920 and width 1080 gives "w3h4", 1080 by 1920 gives "w4h3", and
            // equal sides give "w1h1".
            localMedia.height > localMedia.width -> "w3h4"
            localMedia.height < localMedia.width -> "w4h3"
            else -> "w1h1"
        }, localPath
    )

    /**
     * Suspends until that upload finishes, then writes the aspect label into the response's
     * meta.sizeType. The third element of the triple is not read here.
     */
    private suspend fun convertUploadMap(pair: Triple<Deferred<UploadResp>, String, String>): UploadResp =
        pair.first.await().apply {
            meta.sizeType = pair.second
        }
}
