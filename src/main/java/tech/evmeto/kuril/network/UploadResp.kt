/*
 * Bundles an upload's key and URL with its non-null UploadMeta details.
 */
package tech.evmeto.kuril.network

data class UploadResp(val key: String, val url: String, val meta: UploadMeta)
