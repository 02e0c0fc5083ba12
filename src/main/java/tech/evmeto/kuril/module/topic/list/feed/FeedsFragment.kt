/*
 * Hosts the feed list screen, a swipe-to-refresh layout around an EmptyRecyclerView. Its PagedList
 * of FeedModel comes from FeedsViewModel, which is built on the app database and the fragment's
 * lifecycleScope. onAttach requires the host context to implement OnTopicListFragmentListener, and
 * onViewCreated passes that listener to the adapter, so attach must come before view creation, as
 * the fragment lifecycle orders it. Each new PagedList stops the refresh spinner and goes to the
 * adapter, and each scroll stop reports the visible range to trackEvent. onResume and onPause
 * start and end read tracking.
 */
package tech.evmeto.kuril.module.topic.list.feed

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yalantis.ucrop.util.ScreenUtils

import tech.evmeto.kuril.MyApplication
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.libs.recyclerview.decoration.HorizontalDividerItemDecoration

class FeedsFragment: BaseFragment() {

    private var listenerTopic: OnTopicListFragmentListener? = null
    /**
     * The factory runs once, on first access to viewModel. The repository gets the fragment's
     * lifecycleScope, so coroutines started in that scope are cancelled when the fragment is
     * destroyed.
     */
    private val viewModel: FeedsViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return FeedsViewModel(
                    FeedsRepository(
                        AppDatabase.getInstance(),
                        lifecycleScope
                    )
                ) as T
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            FeedsFragment()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feeds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SwipeRefreshLayout>(R.id.topic_list_refreshview).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // An empty or failed refresh brings no new list, so the spinner is stopped here too.
                viewModel.refresh { view.findViewById<SwipeRefreshLayout>(R.id.topic_list_refreshview).isRefreshing = false }
            }
        })

        // MyApplication.isFirst limits this refresh to the first view created while the flag is
        // set. The flag is cleared right after, so later views of this fragment or of new
        // instances skip it.
        if (MyApplication.isFirst) {
            viewModel.refresh()
            MyApplication.isFirst = false
        }

        //Adapter
        val adapterCourseList = FeedsListViewAdapter(listenerTopic!!)

        //列表
        val recyclerView = requireView().findViewById<EmptyRecyclerView>(R.id.feeds_list_rv)
        // The divider is a transparent 8dp gap between rows, converted to pixels for the screen
        // density.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
            .size(ScreenUtils.dip2px(context, 8.0f))
            .color(Color.TRANSPARENT)
            .build())
        requireView().findViewById<EmptyRecyclerView>(R.id.feeds_list_rv).apply {
            adapter = adapterCourseList
        }
        requireView().findViewById<EmptyRecyclerView>(R.id.feeds_list_rv).setEmptyView(requireView().findViewById<EmptyView>(R.id.feeds_empty_view))
        // Tapping the empty view's action calls refresh without a completion callback, unlike the
        // swipe refresh. Any spinner stop then comes only from the list observer.
        requireView().findViewById<EmptyView>(R.id.feeds_empty_view).setActionClickListener(object : EmptyView.OnActionClickListener {
            override fun onAction(view: View) {
                viewModel.refresh()
            }
        })

        requireView().findViewById<EmptyRecyclerView>(R.id.feeds_list_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                //当前状态为停止滑动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast throws ClassCastException unless the list's layout manager is a
                    // LinearLayoutManager. When no row is visible, both positions come back as
                    // RecyclerView.NO_POSITION (-1) and are still passed to trackEvent.
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastPosition = layoutManager.findLastVisibleItemPosition()
                    // 曝光日志
                    viewModel.trackEvent(firstPosition, lastPosition)
                }
            }
        })

        // Observing with viewLifecycleOwner ends updates when this view is destroyed, so a
        // recreated view registers a fresh observer. Each delivered list also ends any running
        // refresh animation.
        viewModel.itemPagedList.observe(viewLifecycleOwner, object : Observer<PagedList<FeedModel>> {
            override fun onChanged(t: PagedList<FeedModel>?) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.topic_list_refreshview).isRefreshing = false
                adapterCourseList.submitList(t)
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.topic_list_refreshview).setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorPrimaryLight)
    }

    /**
     * The host must implement the listener, or attaching throws. This check is what lets
     * onViewCreated dereference listenerTopic with !!.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is OnTopicListFragmentListener) {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
        listenerTopic = context
    }

    /**
     * Dropping the reference keeps the fragment from holding the host context after detach.
     */
    override fun onDetach() {
        super.onDetach()
        listenerTopic = null
    }

    /**
     * Two read-tracking sessions start here, one tagged "feed" and one untagged. onPause ends them
     * in the same pairing.
     */
    override fun onResume() {
        SensorsDataHelper.feedReadStart("feed")
        SensorsDataHelper.feedReadStart()
        super.onResume()
    }

    override fun onPause() {
        SensorsDataHelper.feedReadEnd("feed")
        SensorsDataHelper.feedReadEnd()
        super.onPause()
    }

}
