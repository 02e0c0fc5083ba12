/*
 * Supplies SpuListDataSource instances for paging and forwards its tag, category, extra tag ids
 * and ordering unchanged.
 */
package tech.evmeto.kuril.module.trade.filter.factory

import androidx.paging.DataSource

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.topic.tag.spu.SpuListDataSource
import tech.evmeto.kuril.network.SpuModel

/**
 * When a caller omits orderBy it falls back to "category", as it does for SpuInColumnsRepository.
 */
class TradeSpuDataFactory(
    val viewModelScope: CoroutineScope,
    val tagId: String? = null,
    val categoryId: String? = null,
    val andTagIds: Array<String>? = null,
    val orderBy: String = "category"
) : DataSource.Factory<Int, SpuModel>() {
    override fun create(): DataSource<Int, SpuModel> {
        return SpuListDataSource(viewModelScope, tagId, categoryId, andTagIds, orderBy)
    }
}
