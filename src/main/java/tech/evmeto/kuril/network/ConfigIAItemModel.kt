package tech.evmeto.kuril.network

/**
 * Every property has a default, so a no-argument instance works; absent list fields stay null, not
 * empty.
 */
data class ConfigIAItemModel(
    var hotTags: List<HotTagModel>? = null,
    var accesses: List<AccessModel>? = null,
    var filters: List<FilterModel>? = null,
    var hotUsers: List<HotUserModel>? = null,
    var bannerTags: List<HotTagModel>? = null,
    var communityFilters: CommunityFilterModel? = null,

    var title: String = ""
    , var icon: String = ""
    , var entries: EntriesModel? = null
)
