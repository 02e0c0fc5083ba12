/*
 * Exposes a paged product list built on demand and keeps filter values in companion state that
 * every instance shares. `list` stays null until `getProductList` runs. Clearing the model resets
 * `specValues` and `city`.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.SpuProductListModel

class MatchMoreResultViewModel : BaseViewModel() {

    companion object {
        var specValues: Array<Int>? = null
        var spuIds = arrayOf<String>()
        var city: String? = null
    }

    var list: LiveData<PagedList<SpuProductListModel.Row>>? = null

    fun getProductList() {
        // Each call replaces `list` with a new LiveData, so observers must subscribe again to get
        // its pages.
        list = LivePagedListBuilder(
            MatchMoreProductFactory(viewModelScope),
            PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(20)
                .build()
        )
            .build()
    }

    override fun onCleared() {
        super.onCleared()
        specValues = null
        city = null
    }
}
