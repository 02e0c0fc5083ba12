/*
 * Loads a category's profile and its item list from the API into two LiveData fields that a screen
 * can observe. Each loader runs its request inside launch, with a second lambda that prints the
 * throwable's stack trace. If a request throws, the assignment never runs, so the LiveData keeps
 * its previous value.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore

import androidx.lifecycle.MutableLiveData
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.CategoryProfileModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuListModel
import tech.evmeto.libs.extension.launch

class MatchMoreViewModel : BaseViewModel() {

    // category profile info
    val categoryProfileData = MutableLiveData<CategoryProfileModel>()

    // category spu list.
    val categoryListData = MutableLiveData<SpuListModel>()

    // get category info
    fun getCategoryDetail(id: String) {
        launch({
            // A non-numeric id makes toLongOrNull return null, so no request is sent: "12" fetches
            // profile 12, "abc" does nothing.
            id.toLongOrNull()?.let {
                categoryProfileData.value = RetrofitRequest.apiService.getCatrgoryProfileInfo(id = it)
            }
        }, { it.printStackTrace() })
    }

    // get spu list
    fun getCategoryList(id: String) {
        // Unlike the profile call, the id goes to the API as an unchecked string. One request with
        // offset 0 and limit 1000 fetches the list without paging.
        launch({
            categoryListData.value = RetrofitRequest.apiService
                .getSpus(
                    orderBy = "latest",
                    categoryId = id,
                    offset = 0,
                    limit = 1000
                )
        }, { it.printStackTrace() })
    }
}
