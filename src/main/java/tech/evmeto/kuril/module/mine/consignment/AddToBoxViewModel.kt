/*
 * Loads the latest consignment settings and submits express records, reporting results through
 * LiveData that a screen observes. addExpress and editExpress each send one request and post true
 * to addExpressData on success or false on failure. uploadAttachments starts one concurrent upload
 * per picked media and waits for them in input order. It tags each result with an orientation
 * label, fills the meta of addExpressReq from the uploaded URLs, and then calls addExpress.
 * Because addExpressReq is sent as it stands, set its other fields before calling
 * uploadAttachments.
 */
package tech.evmeto.kuril.module.mine.consignment

import androidx.lifecycle.MutableLiveData

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.ImportExpressReq
import tech.evmeto.kuril.network.MPConsignmentModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UploadResp
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.helper.UploadHelper
import tech.evmeto.libs.MediaFile
import tech.evmeto.libs.extension.launch

class AddToBoxViewModel : BaseViewModel() {
    val newestAddressData = MutableLiveData<MPConsignmentModel>()
    val addExpressData = MutableLiveData<Boolean>()

    val addExpressReq = ImportExpressReq()
    var attachments: List<UploadResp> = listOf()

    fun getNewestAddress() {
        launch({
            val model = RetrofitRequest.apiService
                .getMPConsignment("${EnvironmentHelper.CONFIG_URL}/mp/consignment.json")
            newestAddressData.value = model
        }, {
            // On failure newestAddressData is left unchanged, so observers get no update.
            it.printStackTrace()
        })
    }

    fun addExpress(req: ImportExpressReq) {
        launch({
            RetrofitRequest.apiService.importExpress(req)
            addExpressData.value = true
        }, {
            Logger.d(it.message)
            addExpressData.value = false
        })
    }

    fun editExpress(expressId: String, req: ImportExpressReq) {
        launch({
            RetrofitRequest.apiService.editExpress(expressId, req)
            addExpressData.value = true
        }, {
            Logger.d(it.message)
            addExpressData.value = false
        })
    }

    fun uploadAttachments(itemAmount: String, data: List<LocalMedia>) {
        // Each Triple holds the pending upload, its orientation label and the local path, kept in
        // the same order as data.
        val attachmentList = mutableListOf<Triple<Deferred<UploadResp>, String, String>>()

        launch({
            data.forEach { media ->
                // mime type 2 is video; everything else is uploaded as a photo
                val upload = if (PictureMimeType.getMimeType(media.mimeType) != 2) {
                    // async starts every upload at once instead of one after another.
                    async { UploadHelper.uploadPhotos(media.path) }
                } else {
                    async { UploadHelper.uploadVideos(media.path) }
                }
                attachmentList.add(
                    createUploadMap(upload, media, media.path)
                )
            }

            // Each await suspends until that upload finishes; if any upload fails, await rethrows,
            // and no request is sent.
            attachments = attachmentList.map { it -> convertUploadMap(it) }

            addExpressReq.meta = ImportExpressReq.Meta().apply {
                this.itemAmount = itemAmount
                // Images and videos are told apart by the uploaded URL, not by the local mime
                // type; if getFileType does not recognise a URL, !! throws.
                this.images = attachments
                    .filter {
                        MediaFile.isImageFileType(
                            MediaFile.getFileType(it.url)!!.fileType
                        )
                    }.map { it.url }
                this.videos = attachments
                    .filter {
                        MediaFile.isVideoFileType(
                            MediaFile.getFileType(it.url)!!.fileType
                        )
                    }.map { ImportExpressReq.Meta.Video(it.url, it.url) }
            }

            // addExpress starts its own coroutine and posts its own true or false.
            addExpress(addExpressReq)
        }, {
            Logger.d(it.message)
            addExpressData.value = false
        })
    }

    private fun createUploadMap(
        deferred: Deferred<UploadResp>,
        media: LocalMedia,
        localPath: String
    ): Triple<Deferred<UploadResp>, String, String> {
        return Triple(
            deferred,
            when {
                // Only the orientation is labelled, for example 1080 wide by 1920 high gives
                // "w3h4", while 500 by 500 gives "w1h1".
                media.height > media.width -> "w3h4"
                media.height < media.width -> "w4h3"
                else -> "w1h1"
            },
            localPath
        )
    }

    private suspend fun convertUploadMap(pair: Triple<Deferred<UploadResp>, String, String>): UploadResp {
        return pair.first.await().apply {
            // The label is written into the returned UploadResp object itself, so attachments
            // carry it.
            this.meta.sizeType = pair.second
        }
    }
}
