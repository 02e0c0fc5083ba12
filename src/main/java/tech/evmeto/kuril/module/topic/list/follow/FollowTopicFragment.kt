/*
 * Shows a refreshable list of followed feed items, either topics or users depending on the type
 * argument. newInstance stores the type in the arguments, onCreate reads it back, and the lazily
 * built view model then picks the topic or user repository from it. onViewCreated sets up the
 * list, its divider, its empty view and pull-to-refresh, then feeds each paged list from the view
 * model into the adapter. Resume and pause report feed reading to analytics under a tag chosen
 * from the same type.
 */
package tech.evmeto.kuril.module.topic.list.follow

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.yalantis.ucrop.util.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.module.topic.list.feed.FeedsListViewAdapter
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.libs.recyclerview.decoration.HorizontalDividerItemDecoration

/**
 * 已关注的话题/用户列表
 */
class FollowTopicFragment : Fragment() {

    /**
     * 监听器
     */
    private var listenerTopic: OnTopicListFragmentListener? = null

    /**
     * 类型：话题/用户
     */
    var type: String? = null

    /**
     * Built lazily on first access, which happens in onViewCreated after onCreate has set type.
     * Any type other than HUATI, including null or USER, gets the user repository, and both
     * repositories receive the fragment's lifecycleScope for their loads.
     */
    private val viewModel: FollowViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return if (type == HUATI) {
                    FollowViewModel(FollowTopicRepository(lifecycleScope)) as T
                } else {
                    FollowViewModel(FollowUserRepository(lifecycleScope)) as T
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments or a missing key leave type null, which later selects the user
            // variant.
            type = it.getString(TYPE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_folllow_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter needs the host listener set in onAttach, so this throws NullPointerException
        // if the view is created while no listener is held.
        val adapter = FeedsListViewAdapter(listenerTopic ?: throw NullPointerException())

        with(requireView()) {
            findViewById<EmptyRecyclerView>(R.id.follow_topic_list_rv).layoutManager = LinearLayoutManager(requireContext())
            // Adds a transparent 8 dp gap between rows instead of a visible line, with the size
            // converted to pixels for the screen density.
            findViewById<EmptyRecyclerView>(R.id.follow_topic_list_rv).addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@FollowTopicFragment.context)
                    .size(ScreenUtils.dip2px(this@FollowTopicFragment.context, 8f))
                    .color(Color.TRANSPARENT)
                    .build()
            )
            findViewById<EmptyRecyclerView>(R.id.follow_topic_list_rv).adapter = adapter
            findViewById<EmptyRecyclerView>(R.id.follow_topic_list_rv).setEmptyView(findViewById(R.id.follow_topic_empty_view))

            // Pull-to-refresh only asks the view model to reload. The spinner is cleared by the
            // list observer below once new data arrives.
            findViewById<SwipeRefreshLayout>(R.id.follow_topic_list_refreshview).setOnRefreshListener {
                viewModel.refresh()
            }
        }

        // list is nullable, so when it is null no observer is attached and the adapter stays
        // empty. Each emitted paged list stops any active refresh spinner and is then submitted to
        // the adapter.
        viewModel.list?.observe(viewLifecycleOwner, {
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.follow_topic_list_refreshview).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.follow_topic_list_refreshview).isRefreshing = false
            }
            adapter.submitList(it)
        })
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement OnTopicListFragmentListener; any other host fails at once with a
        // RuntimeException.
        if (context is OnTopicListFragmentListener) {
            listenerTopic = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach so no reference to the host remains. A view created after this point
        // would fail in onViewCreated.
        listenerTopic = null
    }

    override fun onResume() {
        // Starts the feed-reading record tagged follow_topic for topics and follow_user for any
        // other type, then also calls the untagged variant.
        SensorsDataHelper.feedReadStart(
            when (type) {
                HUATI -> {
                    "follow_topic"
                }
                else -> {
                    "follow_user"
                }
            }
        )
        SensorsDataHelper.feedReadStart()
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        // Mirrors onResume: the tagged record is ended before the untagged one, with the tag
        // picked by the same rule.
        SensorsDataHelper.feedReadEnd(
            when (type) {
                HUATI -> {
                    "follow_topic"
                }
                else -> {
                    "follow_user"
                }
            }
        )
        SensorsDataHelper.feedReadEnd()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * Forwards visibility-hint changes to the analytics SDK, as onHiddenChanged does for hide and
     * show.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }


    companion object {
        /**
         * Argument key for the type. HUATI selects topics, and any other value, USER included,
         * selects users.
         */
        const val TYPE = "type"
        const val HUATI = "huati"
        const val USER = "user"

        /**
         * Passing the type through arguments rather than setting the field lets onCreate restore
         * it when the system recreates the fragment.
         */
        fun newInstance(type: String) =
            FollowTopicFragment().apply {
                arguments = Bundle().apply {
                    putString(TYPE, type)
                }
            }
    }
}
