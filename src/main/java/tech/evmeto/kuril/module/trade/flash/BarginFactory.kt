/*
 * Supplies the paging library with a new BarginsDataSource each time it asks, built from the
 * filter and sort values currently held in FlashSaleViewModel's class-level fields.
 */
package tech.evmeto.kuril.module.trade.flash

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.BarginsListModel

class BarginFactory(
    val viewModelScope: CoroutineScope
) : DataSource.Factory<Int, BarginsListModel.BarginsListModelItem>() {
    override fun create(): DataSource<Int, BarginsListModel.BarginsListModelItem> {
        // Values are read only when the source is created, so a changed filter takes effect only
        // after the current source is invalidated.
        return BarginsDataSource(
            viewModelScope, FlashSaleViewModel.tagIds,
            FlashSaleViewModel.orderBy,
            FlashSaleViewModel.isInWishList,
            FlashSaleViewModel.ownerId,
            FlashSaleViewModel.minPrice,
            FlashSaleViewModel.maxPrice
        )
    }
}
