/*
 * Exposes a paged feed list obtained from the repository, sends read-tracking events for a range
 * of positions in that list, and asks the repository to refresh. trackEvent works on whatever list
 * snapshot itemPagedList holds at call time and hands each position to a five-thread pool kept in
 * the companion, so every instance of this view model shares those threads.
 */
package tech.evmeto.kuril.module.topic.list.feed

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.orhanobut.logger.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.utils.TrackEventManager
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.launch
import tech.evmeto.libs.utils.SPUtils

class FeedsViewModel(private val repository: FeedsRepository) :
    BaseViewModel() {
    /**
     * Built once when the view model is constructed; before the first list has been delivered its
     * value is null and trackEvent sends nothing.
     */
    val itemPagedList: LiveData<PagedList<FeedModel>> =
        repository.getFeeds(10)

    companion object {
        const val CORE_POOL_SIZE = 5
        // Names threads with a counter that starts at 1, so the pool's threads are named
        // "AsyncTask #1" through "AsyncTask #5".
        val threadFactory: ThreadFactory = object : ThreadFactory {
            val count = AtomicInteger(1)

            override fun newThread(r: Runnable): Thread {
                return Thread(
                    r,
                    "AsyncTask #" + count.getAndIncrement()
                )
            }
        }

        //单独的线程池
        val executor: ExecutorService = Executors.newFixedThreadPool(
            CORE_POOL_SIZE,
            threadFactory
        )
    }

    fun trackEvent(startPosition: Int, lastPosition: Int) {
        Logger.i("-----------feed track event startPosition: $startPosition, lastPosition: $lastPosition")
        if (LoginHelper.uid.isEmpty()) {
            return
        }
        // The patch id is read once per call and attached to every event sent for this range.
        val patchId = SPUtils().getString("feed_patch_id") ?: ""

        // Rejects negative starts and reversed ranges, so trackEvent(3, 2) returns before touching
        // the list.
        if (startPosition < 0 || lastPosition < startPosition) return

        itemPagedList.value?.let {
            if (it.isEmpty() || startPosition > lastPosition) {
                return@let
            }
            // The range is inclusive: trackEvent(2, 4) schedules three tasks, one each for
            // positions 2, 3 and 4.
            for (i in startPosition..lastPosition) {
                Logger.i("----------feed track position: $i")
                executor.execute {
                    // The lookup runs on a pool thread against the snapshot captured when the loop
                    // ran, not against any newer list.
                    val feedModel: FeedModel? = it[i]
                    feedModel?.let {
                        // Feed types other than "topic" and "post" send nothing, and a null id is
                        // sent as an empty string.
                        if (feedModel.feedType == "topic") {
                            TrackEventManager.trackTopic(
                                feedModel.topicId ?: "",
                                patchId,
                                "topic_read"
                            )
                        } else if (feedModel.feedType == "post") {
                            TrackEventManager.trackPost(
                                feedModel.id ?: "",
                                patchId,
                                "post_read"
                            )
                        }
                    }
                }
            }
        }
    }

    /** [done] runs once the refresh has ended, whether it stored rows, got none or failed. */
    fun refresh(done: () -> Unit = {}) {
        // The failure handler only logs the exception message, and done is passed as the last
        // argument to launch.
        launch({
            repository.refresh()
        }, {
            Logger.d(it.message)
        }, { done() })
    }
}
