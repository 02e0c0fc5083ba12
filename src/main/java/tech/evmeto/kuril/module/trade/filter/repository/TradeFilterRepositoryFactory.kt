/*
 * Turns a filter type string into a repository and wraps it in a TradeDetailFilterViewModel. The
 * type is fixed at construction, while the scope and tag are supplied on each call.
 */
package tech.evmeto.kuril.module.trade.filter.repository

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.module.trade.filter.TradeDetailFilterViewModel

class TradeFilterRepositoryFactory(
    val type: String
) {
    fun genRepository(
        lifecycleScope: CoroutineScope, tagId: String
    ): TradeDetailFilterViewModel {
        val repo: TradeFilterRepository<*> =
            when (type) {
                TradeFilterRepository.category -> CategoryRepository(lifecycleScope, tagId)
                TradeFilterRepository.spuIn3Columns -> SpuInColumnsRepository(lifecycleScope, tagId)
                TradeFilterRepository.spuIn4Columns -> SpuInColumnsRepository(lifecycleScope, tagId)
                TradeFilterRepository.postIn2Columns -> PostInColumnsRepository(lifecycleScope, tagId)
                TradeFilterRepository.categorySpu -> CategorySpuRepository(lifecycleScope, tagId)
                TradeFilterRepository.product -> ProductRepository(lifecycleScope, tagId)
                TradeFilterRepository.hybirdProduct -> AuctionRepository(lifecycleScope, tagId)
                TradeFilterRepository.mall -> TradeShelvesRepository(lifecycleScope, tagId)
                else -> CategorySpuRepository(lifecycleScope, tagId)
            }
        // The cast is unchecked, but generic types are erased, so it does not fail here and the
        // view model gets the repository's real item type at run time.
        return TradeDetailFilterViewModel(repo as TradeFilterRepository<Any>)
    }
}
