/*
 * Holds the publish form's state and runs the network calls for publishing a product or an
 * auction, and for uploading its media. createProduct and createAuction each send a request
 * through a different Retrofit client and post the reply to their own LiveData. uploadAttachments
 * starts one upload per selected file, awaits them in selection order, tags each reply with an
 * aspect-ratio label, stamps the returned key onto labels stored under that file's path, and posts
 * the list to attachments.
 */
package tech.evmeto.kuril.module.trade.publish

import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.AuctionCreateModel
import tech.evmeto.kuril.network.AuctionCreateReq
import tech.evmeto.kuril.network.PublishProductModel
import tech.evmeto.kuril.network.PublishProductReq
import tech.evmeto.kuril.network.RequestLabelModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SimpleSpuInfoModel
import tech.evmeto.kuril.network.UploadResp
import tech.evmeto.kuril.utils.BusMutableLiveData
import tech.evmeto.kuril.utils.helper.UploadHelper
import tech.evmeto.libs.extension.launch

class PublishProductViewModel : BaseViewModel() {

  var type = 0

  val createProductData: MutableLiveData<PublishProductModel> = MutableLiveData()
  val createAuctionData: MutableLiveData<AuctionCreateModel> = MutableLiveData()
  val attachments = BusMutableLiveData<List<UploadResp>>()
  /**
   * Keyed by a media file's local path; after that file uploads, setLabelKey writes its returned
   * key into every label model stored here.
   */
  val labelMap = hashMapOf<String, ArrayList<RequestLabelModel>>()
  var spuInfoModel: SimpleSpuInfoModel? = null
  var sellWay: String = ""
  var productSource: Int = 0
  var productDepositType: String = ""
  var productDepositMoney: Int = 0
  var productDescription: String = ""
  var productTime: Long = 0
  var productStatus: Int = 0
  var productStartPrice: Float = 0F
  var productReservePrice: Float = 0F
  var productYiKouJia: Int = 0


  fun createProduct(req: PublishProductReq) {
    launch({
      val result = RetrofitRequest.apiService.publishProduct(req)
      createProductData.value = result
    }, {})
  }

  fun createAuction(req: AuctionCreateReq) {
    launch({
      val result = RetrofitRequestGO.apiService.auctionCreate(req = req)
      createAuctionData.value = result
    }, {})
  }

  fun uploadAttachments(data: List<LocalMedia>) {
    data.apply {
      val list = arrayListOf<Triple<Deferred<UploadResp>, String, String>>()
      launch({
        forEach {
          // Media whose type code is 2 go to the video upload and all others to the photo upload.
          if (PictureMimeType.getMimeType(it.mimeType) != 2) {
            val deferred = async { UploadHelper.uploadPhotos(it.path) }
            list.add(createUploadMap(deferred, it, it.path))
          } else {
            val deferred = async { UploadHelper.uploadVideos(it.path) }
            list.add(createUploadMap(deferred, it, it.path))
          }
        }
        // Every async is started before the first await, so uploads run concurrently while results
        // keep selection order; an exception from any await means attachments is not posted.
        val result = list.map { convertUploadMap(it) }
        attachments.value = result
      }, { Logger.d(it.message) })
    }
  }

  // Pairs the pending upload with an aspect-ratio tag and the local path
  private fun createUploadMap(
    deferred: Deferred<UploadResp>,
    it: LocalMedia,
    localPath: String
  ): Triple<Deferred<UploadResp>, String, String> {
    // A 1080 wide by 1920 high image gives "w3h4", 1920 by 1080 gives "w4h3", and equal sides give
    // "w1h1".
    return Triple(
      deferred,
      if (it.height > it.width) "w3h4" else if (it.height < it.width) "w4h3" else "w1h1",
      localPath
    )
  }

  private suspend fun convertUploadMap(pair: Triple<Deferred<UploadResp>, String, String>): UploadResp {
    val result = pair.first.await()
    // Overwrites the reply's sizeType with the aspect tag worked out from the local media.
    result.meta.sizeType = pair.second
    setLabelKey(pair.third, result.key)
    return result
  }

  /**
   * A path with no stored labels is skipped without effect.
   */
  private fun setLabelKey(cutPath: String, key: String) {
    labelMap[cutPath]?.let {
      it.forEach { model ->
        model.key = key
      }
    }
  }
}
