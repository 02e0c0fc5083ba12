/*
 * Pairs a nullable update URL and web version with a required minimum version code.
 */
package tech.evmeto.kuril.network

data class AndroidAppVersionBean(
    val androidUpdateUrl: String?,
    val minimumVersionCode: Int,
    val webVersion: String?
)
