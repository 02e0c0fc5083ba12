/*
 * Carries an optional snapshot and size type for an uploaded item.
 */
package tech.evmeto.kuril.network

data class UploadMeta(val snapshot: String?, var sizeType: String?)
