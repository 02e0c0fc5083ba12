package tech.evmeto.kuril.module.topic.list.feed

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import androidx.paging.toLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.evmeto.kuril.network.FeedListModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.room.AppDatabase

class FeedsRepository constructor(
    private val db: AppDatabase,
    private val lifecycleScope: LifecycleCoroutineScope
) {

    /**
     * Inserts the response into the database while also assigning position indices to items.
     */
    private suspend fun insertResultIntoDb(body: List<FeedListModel>) {
        withContext(Dispatchers.IO) {
            db.runInTransaction {
                // The next index is read and the insert is made in one transaction, so numbering
                // follows on from stored rows. For example, a next index of 20 and three items
                // gives 20, 21, 22.
                val nextIndex = db.feedDao().getNextIndex()
                // map feeds from request data
                val feedModels = body.mapIndexed { index, item ->
                    item.data?.apply {
                        indexInResponse = nextIndex + index
                        feedType = item.type ?: ""
                    }
                    item.data!!
                }
                db.feedDao().insert(feedModels)
            }
        }
    }

    /**
     * Refresh the results.
     * When we fetch all feeds again, we replace them in the db. This will invalidate the
     * PagedList that is on the screen.
     */
    suspend fun refresh() {
        withContext(Dispatchers.IO) {
            val models = RetrofitRequest.apiService.feeds()

            // This is true for null or non-empty rows. Only an empty list is skipped, which keeps
            // the stored feeds in place. Null rows clear the table and insert nothing.
            if (models.rows?.isEmpty() != true) {
                db.runInTransaction {
                    db.feedDao().deleteAll()
                    // map feeds from request data
                    val nextIndex = db.feedDao().getNextIndex()
                    val feedModels = models.rows?.mapIndexed { index, item ->
                        item.data?.apply {
                            indexInResponse = nextIndex + index
                            feedType = item.type ?: ""
                        }
                        item.data!!
                    }
                    feedModels?.let {
                        db.feedDao().insert(feedModels)
                    }
                }
            }
        }
    }

    /**
     * Returns the feedList page which represents the entire feeds list.
     */
    fun getFeeds(pageSize: Int): LiveData<PagedList<FeedModel>> {
        // When paging reaches the end of stored feeds, the callback fetches more and appends them
        // through insertResultIntoDb, launched in lifecycleScope.
        val boundaryCallback = FeedsBoundaryCallback(::insertResultIntoDb, lifecycleScope)
        // Get data source factory
        val dataSourceFactory = db.feedDao().dataSource()
        // Get pages
        return dataSourceFactory.toLiveData(pageSize, boundaryCallback = boundaryCallback)
    }

}
