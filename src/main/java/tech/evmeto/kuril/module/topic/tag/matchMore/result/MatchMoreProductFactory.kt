/*
 * Builds each new data source from the spu ids, spec values and city read from
 * MatchMoreResultViewModel when create runs. Those values must therefore be set before the paged
 * list builds or reloads.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore.result

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.SpuProductListModel

class MatchMoreProductFactory(val coroutineScope: CoroutineScope) : DataSource.Factory<Int, SpuProductListModel.Row>() {
    override fun create(): DataSource<Int, SpuProductListModel.Row> {
        return MatchMoreProductDataSource(
            coroutineScope,
            MatchMoreResultViewModel.spuIds,
            MatchMoreResultViewModel.specValues,
            MatchMoreResultViewModel.city
        )
    }
}
