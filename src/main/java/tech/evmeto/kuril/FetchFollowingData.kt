/*
 * Suspending call that fetches following users, passing FollowingDataSource.PAGE_SIZE to the API
 * service.
 */
package tech.evmeto.kuril

import tech.evmeto.kuril.module.mine.FollowingDataSource
import tech.evmeto.kuril.network.RetrofitRequest

suspend fun fetchFollowingData() =
    RetrofitRequest.apiService.getFollowingUsers(FollowingDataSource.PAGE_SIZE)
