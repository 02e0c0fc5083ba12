/*
 * Gives the paging library demand-list sources, each built from this factory's scope, product id
 * and optional city filter.
 */
package tech.evmeto.kuril.module.topic.spu.qiugou

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.network.DemandListModel

//求购数据
class SpuDemandFactory(
    val viewModelScope: CoroutineScope,
    val spuId: String,//商品id
    val city: String? = null
) : DataSource.Factory<Int, DemandListModel.Row>() {
    /**
     * Paging calls this again after each invalidation, so it returns a new source every time.
     */
    override fun create(): DataSource<Int, DemandListModel.Row> {
        return DemandDataSource(viewModelScope, spuId, city)
    }
}
