package tech.evmeto.kuril.network

/**
 * Plain class, so equals compares references. Either flag may be null.
 */
class EntriesModel(
    val banner: Boolean?,
    val calendar: Boolean?
)
