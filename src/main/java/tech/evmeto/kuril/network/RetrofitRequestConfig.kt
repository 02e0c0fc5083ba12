/*
 * Exposes one shared Retrofit service for the config endpoint, built on the client and baseUrl
 * inherited from RetrofitRequestBase. Callers should read apiService again after a reset rather
 * than keep an earlier reference.
 */
package tech.evmeto.kuril.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tech.evmeto.kuril.utils.EnvironmentHelper

object RetrofitRequestConfig : RetrofitRequestBase(EnvironmentHelper.CONFIG_URL) {

    /**
     * Rebuilds apiService from EnvironmentHelper.CONFIG_URL and whatever client holds at call
     * time.
     */
    override fun resetBaseUrl() {
        apiService = Retrofit.Builder()
            .baseUrl(EnvironmentHelper.CONFIG_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiServiceConfig::class.java)
    }

    var apiService: ApiServiceConfig = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiServiceConfig::class.java)

    init {
        // Derives a new client from the inherited one, adding a cache and a ten-second connect
        // timeout, then replaces client.
        val httpClientBuilder: OkHttpClient.Builder = client.newBuilder().apply {
            cache(buildCache())
            connectTimeout(10, TimeUnit.SECONDS)
        }

        client = httpClientBuilder.build()
    }
}
