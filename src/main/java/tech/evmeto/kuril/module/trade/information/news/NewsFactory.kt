/*
 * Builds a new NewsDataSource each time the paging library asks for one, reading
 * InformationViewModel.tabType at that moment so a rebuilt source follows the current tab.
 */
package tech.evmeto.kuril.module.trade.information.news

import androidx.paging.DataSource
import kotlinx.coroutines.CoroutineScope
import tech.evmeto.kuril.module.trade.information.InformationViewModel
import tech.evmeto.kuril.network.NewsListModel

class NewsFactory(
    val coroutineScope: CoroutineScope
) : DataSource.Factory<Int, NewsListModel.Item>() {
    override fun create(): DataSource<Int, NewsListModel.Item> {
        return NewsDataSource(coroutineScope,InformationViewModel.tabType)
    }
}
