/*
 * Suspending call that fetches followers from the API service, passing the literal 10.
 */
package tech.evmeto.kuril

import tech.evmeto.kuril.network.RetrofitRequest

suspend fun fetchFollowersData() =
    RetrofitRequest.apiService.getFollowers(10)
