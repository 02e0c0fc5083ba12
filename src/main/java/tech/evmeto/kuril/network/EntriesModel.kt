package tech.evmeto.kuril.network

/**
 * A data class, so a cached all_in_one_tab row equals the same config entry read again
 * (MainViewModel.getAllInOneSort compares them). Either flag may be null.
 */
data class EntriesModel(
    val banner: Boolean?,
    val calendar: Boolean?
)
