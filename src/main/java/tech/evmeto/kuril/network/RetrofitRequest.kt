/*
 * Singleton Retrofit entry point: apiService is created once from the base URL read at startup,
 * and resetBaseUrl rebuilds it from the current EnvironmentHelper.BASE_URL.
 */
package tech.evmeto.kuril.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tech.evmeto.kuril.utils.EnvironmentHelper

object RetrofitRequest : RetrofitRequestBase(EnvironmentHelper.BASE_URL) {
  var apiService: ApiService = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(client)
      .addConverterFactory(GsonConverterFactory.create())
      .build()
      .create(ApiService::class.java)

  override fun resetBaseUrl() {
    // Reuses the inherited client, so cookies, cache and interceptors carry over; the inherited
    // baseUrl property keeps its first value.
    apiService = Retrofit.Builder()
        .baseUrl(EnvironmentHelper.BASE_URL)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
  }
}
