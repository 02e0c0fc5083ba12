/*
 * Loads a product by pid, then starts two loads that depend on the result. One fetches the
 * seller's user info, which is saved to the local database before being published. The other
 * fetches the category profile. Each result goes to its own LiveData, and pid must be set before
 * getProductDetailInfo is called, or nothing is fetched.
 */
package tech.evmeto.kuril.module.topic.tag.product

import androidx.lifecycle.MutableLiveData
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.CategoryProfileModel
import tech.evmeto.kuril.network.ProductDetailModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.libs.extension.launch

class ProductDetailViewModel : BaseViewModel() {

  var userId: String? = null
  var productDetailData = MutableLiveData<ProductDetailModel>()
  var userInfoData = MutableLiveData<UserInfoModel>()
  var pid: String? = null
  var categoryId: String? = null
  val categoryProfileInfo = MutableLiveData<CategoryProfileModel>()

  // 商品详情 item
  fun getProductDetailInfo() = launch({
    pid?.let {
      val result = RetrofitRequest.apiService.getProductDetail(it)
      productDetailData.value = result

      // getUserInfo reads this field instead of taking an argument, so the assignment has to come
      // before that call.
      userId = result.sellerId
      getUserInfo()
      // The category profile is skipped when the product has no spu or the spu has no category id.
      result.spu?.categoryId?.let { getCategoryProfile(it) }
    }
  }, {

  })


  // 获取用户数据
  private fun getUserInfo() = launch({
    userId?.let {
      val userInfo = RetrofitRequest.apiService.userInfoById(it)
      // The user info is stored before it is published, so observers are notified only after the
      // insert call returns.
      AppDatabase.getInstance().userInfoDao().insert(userInfo)
      userInfoData.value = userInfo
    }
  }, {

  })

  private fun getCategoryProfile(id: Long) = launch({
    val models = RetrofitRequest.apiService.getCatrgoryProfileInfo(id, arrayOf("profile"))
    categoryProfileInfo.value = models
  }, {

  })
}
