/*
 * Builds the SpuListDataSource that the paging library reads SpuModel pages from, using the same
 * scope, filters and ordering each time, with ordering "category" by default.
 */
package tech.evmeto.kuril.module.search.selectToy

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.module.topic.tag.spu.SpuListDataSource
import tech.evmeto.kuril.network.SpuModel

class SearchSpuDataFactory(
    val viewModelScope: CoroutineScope,
    val tagId: String? = null,
    val categoryId: String? = null,
    val andTagIds: Array<String>? = null,
    val orderBy: String = "category"
) : DataSource.Factory<Int, SpuModel>() {
    override fun create(): DataSource<Int, SpuModel> {
        // Each call returns a new source, because the paging library does not reuse a data source
        // after it has been invalidated.
        return SpuListDataSource(viewModelScope, tagId, categoryId, andTagIds, orderBy)
    }
}
