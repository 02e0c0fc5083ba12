/*
 * Exposes one shared Retrofit service for the GO endpoint, with a Gson converter and the inherited
 * client.
 */
package tech.evmeto.kuril.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tech.evmeto.kuril.utils.EnvironmentHelper

object RetrofitRequestGO : RetrofitRequestBase(EnvironmentHelper.BASE_URL_GO) {

    /**
     * Swaps in a new service bound to the current BASE_URL_GO, so callers must re-read apiService
     * to see it.
     */
    override fun resetBaseUrl() {
        apiService = Retrofit.Builder()
            .baseUrl(EnvironmentHelper.BASE_URL_GO)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiServiceGO::class.java)
    }

    var apiService: ApiServiceGO = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiServiceGO::class.java)
}
