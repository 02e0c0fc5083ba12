/*
 * Serves trade tags for a parent tag from Room and refreshes them from the network. getTagList
 * launches the fetch in the lifecycle scope and returns the database LiveData at once. Observers
 * see the cached rows first and then the rows written by insertResultIntoDb. test wraps the same
 * query so that only the first non-empty list is passed on.
 */
package tech.evmeto.kuril.module.trade.detail

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.TradeTagModel
import tech.evmeto.kuril.room.AppDatabase

/**
 * Repository that fetches trade tags from the network into the database and serves them from
 * the database.
 */
class TradeTagRepository(
    val db: AppDatabase,
    private val lifecycleScope: LifecycleCoroutineScope
) {

    /**
     * Inserts the response into the database while also assigning position indices to items.
     */
    private suspend fun insertResultIntoDb(body: List<TradeTagModel>) {

        withContext(Dispatchers.IO) {
            db.runInTransaction {
                // Stamps each item with its position in the response, so the third row gets 2.
                // This mutates the received objects before they are inserted.
                val items = body.mapIndexed { index, child -> child.indexInResponse = index;child }
                db.tradeTagDao().insert(items)
            }
        }

    }

    /**
     * Returns immediately. The launched fetch finishes later and writes into the table this
     * LiveData watches.
     */
    fun getTagList(parentId : Long, limit: Int = 9): LiveData<List<TradeTagModel>> {
        lifecycleScope.launch {
            try {
                val response = RetrofitRequest.apiService.getTagList(parentId,limit=limit)
                // When rows is null, nothing is inserted.
                response.rows?.let { insertResultIntoDb(it) }
            } catch (e: CancellationException) {
                // Rethrowing cancellation lets the lifecycle scope stop the job instead of logging
                // it as a failure.
                throw e
            } catch (e: Exception) {
                // Other errors are only logged, and the returned LiveData keeps showing whatever
                // is already stored.
                Logger.e(e, "Failed to fetch trade tags")
            }
        }
        return db.tradeTagDao().getTagsForTrade(parentId, limit)
    }

    fun test(parentId: Long,limit: Int = 9): LiveData<List<TradeTagModel>> {
        val liveData =db.tradeTagDao().getTagsForTrade(parentId,limit)
        val data = MediatorLiveData<List<TradeTagModel>>()
        data.addSource(liveData, object :Observer<List<TradeTagModel>>{
            override fun onChanged(tags: List<TradeTagModel>?) {
                if (tags != null && tags.isNotEmpty()){
                    // Removing the source after the first non-empty list means later database
                    // changes are not forwarded.
                    data.removeSource(liveData)
                    data.value = tags
                }else{
                    // Null or empty emissions are ignored, so data holds no value until rows
                    // appear.
                    Logger.d("null")
                }
            }
        })
        return data
    }


}
