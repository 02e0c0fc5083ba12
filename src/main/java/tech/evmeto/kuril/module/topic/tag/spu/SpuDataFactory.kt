/*
 * Supplies paging sources for SPU lists. It passes its scope, category and sort order through, and
 * picks the tag filter afresh on each create() call.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.module.topic.tag.TagDetailViewModel
import tech.evmeto.kuril.network.SpuModel

class SpuDataFactory(
    val viewModelScope: CoroutineScope, val tagId: String? = null,
    val categoryId: String? = null, val andTagIds: Array<String>? = null, val orderBy: String = "category",
) : DataSource.Factory<Int, SpuModel>() {

    override fun create(): DataSource<Int, SpuModel> {
        // A non-null shared TagDetailViewModel.tagIds replaces both this factory's andTagIds and
        // its tagId, which is then sent as null.
        return if (TagDetailViewModel.tagIds != null) {
            SpuListDataSource(viewModelScope, null, categoryId, TagDetailViewModel.tagIds, orderBy)
        } else {
            SpuListDataSource(viewModelScope, tagId, categoryId, andTagIds, orderBy)
        }
    }

}
