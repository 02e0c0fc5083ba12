/*
 * Declares Retrofit suspend GET calls, so each must run inside a coroutine. Each call fetches a
 * JSON config file and returns it parsed into a model; two endpoints share ConfigIAModel.
 */
package tech.evmeto.kuril.network

import retrofit2.http.GET

interface ApiServiceConfig {
    /**
     * A leading slash makes Retrofit resolve the path from the base URL's host root.
     */
    @GET("/app/ia.json")
    suspend fun getAllInOneConfig(): ConfigIAModel

    @GET("/app/android-version.json")
    suspend fun getAppVersion(): AndroidAppVersionBean

    @GET("/chaowanzu/ia.json")
    suspend fun getIa(): ConfigIAModel

    @GET("/chaowanzu/default.json")
    suspend fun getDefaultConfig(): DefaultConfigModel

    @GET("/chaowanzu/community.json")
    suspend fun getCommunityConfig(): CommunityConfigModel
}
