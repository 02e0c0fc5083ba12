/*
 * Shows a swipe-to-refresh list of topics for one community tab, which arrives as a parcelable
 * argument. onCreate reads the tab before the lazily created view model first uses it to build its
 * repository. The view model's list LiveData feeds a HotListAdapter and clears the refresh spinner
 * on each emission. The host context must implement OnTopicListFragmentListener, which is passed
 * to the adapter. onResume and onPause bracket feed-read tracking calls for the tab.
 */
package tech.evmeto.kuril.module.topic.list.tagTopic

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.module.topic.list.hot.HotListAdapter
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.kuril.utils.data.CommunityTabEntity
import tech.evmeto.kuril.utils.helper.SensorsDataHelper

class TagTopicDetailFragment : BaseFragment() {
  private var listenerTopic: OnTopicListFragmentListener? = null

  private val viewModel: TagTopicViewModel by viewModels {
    object : ViewModelProvider.Factory {
      @Suppress("UNCHECKED_CAST")
      override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The tab!! assertion throws if the fragment was built without the DATA argument, so
        // create it through newInstance. The repository receives the fragment's lifecycleScope
        // rather than a view-model scope.
        val repository = TagTopicRepository(lifecycleScope, tab!!)
        return TagTopicViewModel(repository) as T
      }
    }
  }

  var tab: CommunityTabEntity? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      tab = it.getParcelable(DATA)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? = inflater.inflate(
    R.layout.fragment_tag_topic_detail,
    container,
    false
  )

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?,
  ) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<SwipeRefreshLayout>(R.id.tag_topic_detail_refresh_layout).apply {

      // A swipe asks the view model to reload. The spinner is turned off only by the list observer
      // below.
      setOnRefreshListener { viewModel.refresh() }
    }

    // onAttach runs before onViewCreated, so listenerTopic is already set here while the fragment
    // is attached.
    val hotListAdapter = HotListAdapter(listenerTopic!!)
    requireView()
      .findViewById<EmptyRecyclerView>(R.id.tag_topic_rv)
      .apply {
        layoutManager = LinearLayoutManager(requireContext())
        adapter = hotListAdapter
      }

    requireView().findViewById<EmptyRecyclerView>(R.id.tag_topic_rv)
      .setEmptyView(requireView().findViewById<EmptyView>(R.id.tag_topic_detail_empty_view))
    // Observing with viewLifecycleOwner ties the observer to the view's lifetime. Each new paged
    // list stops the spinner and is then diffed into the adapter.
    viewModel.list?.observe(viewLifecycleOwner, {
      requireView().findViewById<SwipeRefreshLayout>(R.id.tag_topic_detail_refresh_layout).apply {
        isRefreshing = false
      }
      hotListAdapter.submitList(it)
    })
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is OnTopicListFragmentListener) {
      listenerTopic = context
    } else {
      throw RuntimeException("$context must implement OnListFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    listenerTopic = null
  }

  companion object {
    const val DATA = "data"

    /**
     * Stores the tab under DATA so that onCreate can restore it.
     */
    fun newInstance(tab: CommunityTabEntity) =
      TagTopicDetailFragment().apply {
        arguments = Bundle().apply {
          putParcelable(DATA, tab)
        }
      }
  }

  /**
   * Starts read tracking once with the tab id and once without. Each start call pairs with a
   * matching end call in onPause.
   */
  override fun onResume() {
    tab?.let {
      SensorsDataHelper.feedReadStart(it.id)
      SensorsDataHelper.feedReadStart()
    }
    super.onResume()
  }

  override fun onPause() {
    tab?.let {
      SensorsDataHelper.feedReadEnd(it.id)
      SensorsDataHelper.feedReadEnd()
    }
    super.onPause()
  }
}
