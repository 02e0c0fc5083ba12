/*
 * Sends three product requests by id through the base view model's launch helper. The second block
 * given to launch is empty in each, so this class neither keeps nor publishes any result.
 */
package tech.evmeto.kuril.module.mine

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.libs.extension.launch

class DebugViewModel : BaseViewModel() {

    /**
     * 商品规格
     */
    fun getSpuSpecs(id: String) {
        // The first block makes the network call with the id unchanged.
        launch(
            {
                RetrofitRequest.apiService.getSpuSpecs(id)
            },
            {

            }
        )
    }

    /**
     * 商品简介信息
     */
    fun getSpuProfileInfo(id: String) {
        launch(
            {
                RetrofitRequest.apiService.getSpuProfileInfo(id)
            },
            {

            })
    }

    /**
     * 商品详情
     */
    fun getProductDetail(id: String) {
        launch(
            {
                RetrofitRequest.apiService.getProductDetail(id)
            }, {

            }
        )
    }
}
