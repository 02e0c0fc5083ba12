package tech.evmeto.kuril.network

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every property has a default, so a no-argument instance works; absent list fields stay null, not
 * empty.
 */
@Entity(tableName = "all_in_one_tab")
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
) {
    /** Row id of the all_in_one_tab table, in stored (sorted) order; not part of equality. */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
}
