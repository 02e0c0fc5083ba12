/*
 * Exposes one parent tag's trade tags, which it obtains by calling getTagList once at
 * construction. That call also starts a network refresh.
 */
package tech.evmeto.kuril.module.trade.detail

import androidx.lifecycle.LiveData
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.TradeTagModel

class TradeDetailViewModel(tradeTagRepository: TradeTagRepository, tagId: Long, limit: Int) :
    BaseViewModel() {

    var tradeTagsList: LiveData<List<TradeTagModel>> =
        tradeTagRepository.getTagList(tagId, limit)
}
