/*
 * Loads one auction's detail, its linked product profile and its paged bid records, and drives a
 * once-per-second countdown to the auction's end. A screen sets auctionId, calls getDetailInfo and
 * observes the LiveData fields. The record list reads the same auctionId when its data source is
 * created. The countdown timer is replaced on each reload and cancelled when the ViewModel is
 * cleared.
 */
package tech.evmeto.kuril.module.trade.auction

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.AuctionDetailInfoModel
import tech.evmeto.kuril.network.AuctionRecordListModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.network.SpuProfileInfoModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.utils.TimeUtils

class AuctionDetailViewModel : BaseViewModel() {

    val auctionDetailData = MutableLiveData<AuctionDetailInfoModel>()

    val spuProfileData = MutableLiveData<SpuProfileInfoModel>()

    private val mutableCountDownTime = MutableLiveData<String>()

    val countDownTime: LiveData<String>
        get() = mutableCountDownTime

    var auctionId = ""

    var timer : CountDownTimer? = null

    /**
     * Each data source captures auctionId at creation, so set the id before the list is first
     * observed; pages hold 10 items and placeholders are off.
     */
    val auctionRecordListData: LiveData<PagedList<AuctionRecordListModel.Data.Item>> = LivePagedListBuilder(object : DataSource.Factory<Int, AuctionRecordListModel.Data.Item>() {
        override fun create(): DataSource<Int, AuctionRecordListModel.Data.Item> {
            return AuctionRecordDataSource(viewModelScope, auctionId)
        }
    }, PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPageSize(10).build())
            .build()


    fun getDetailInfo() {
        launch({
            val auctionDetail = RetrofitRequestGO.apiService.getAuctionDetailInfo(auctionId)

            auctionDetailData.value = auctionDetail

            val seller = auctionDetail.data?.seller

            // When a seller is present, it is written to the local user table through the Room
            // DAO.
            seller?.let {
                AppDatabase.getInstance().userInfoDao().insert(it)
            }

            val spuId = auctionDetail.data?.spu_id

            if (spuId != "" && spuId!!.isNotEmpty()) {
                spuProfileData.value = RetrofitRequest.apiService.getSpuProfileInfo(spuId)
            }

            // finish_time is given in seconds
            val finishTimeStamp = (auctionDetail.data?.finish_time ?: 0L) * 1000

            // For example, a finish time 90 seconds ahead gives 90000 ms and about 90 ticks; a
            // missing finish_time becomes 0, so the span is negative and the timer finishes at
            // once without ticking.
            val countDownTime = finishTimeStamp - System.currentTimeMillis()

            // Cancelling the previous timer keeps a reload from leaving two timers posting to the
            // same label.
            timer?.cancel()
            timer = object : CountDownTimer(countDownTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Posts a fixed label followed by the formatted remaining time.
                    mutableCountDownTime.postValue("距离盲拍结束还剩${TimeUtils.formatDuring(millisUntilFinished)}")
                }

                override fun onFinish() {

                }
            }.start()
        }, {})
    }

    override fun onCleared() {
        // Stops ticks from posting after the ViewModel is gone.
        timer?.cancel()
        super.onCleared()
    }
}
