/*
 * Suspending call that fetches a user's product list with the MineFragment.ON_SALE flag.
 */
package tech.evmeto.kuril

import tech.evmeto.kuril.module.mine.MineFragment
import tech.evmeto.kuril.network.RetrofitRequest

suspend fun fetchOnSellingProducts(userId: String) =
    RetrofitRequest.apiService.getProductsList(userId, MineFragment.ON_SALE)
