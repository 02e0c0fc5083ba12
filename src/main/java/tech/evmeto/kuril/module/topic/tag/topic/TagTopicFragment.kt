/*
 * Shows a list of topics for one tag, with pull-to-refresh and an empty view. The type and id are
 * read from the arguments that newInstance stores. onViewCreated asks the activity-scoped
 * TagDetailViewModel to load topics with those values, then observes tagTopicsData and feeds each
 * emitted list to a HotListAdapter. Pull-to-refresh and the empty view's action both call
 * refreshTopics on the same view model.
 */
package tech.evmeto.kuril.module.topic.tag.topic

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.yalantis.ucrop.util.ScreenUtils
import kotlinx.android.synthetic.main.fragment_tag_topic.view.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.module.topic.list.hot.HotListAdapter
import tech.evmeto.kuril.module.topic.tag.TagDetailViewModel
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.libs.recyclerview.decoration.HorizontalDividerItemDecoration

/**
 * A fragment representing a list of Items.
 */
class TagTopicFragment : BaseFragment() {
  /**
   * Set in onAttach and cleared in onDetach; onViewCreated reads it with !!, so it relies on
   * onAttach having stored it.
   */
  private var listenerTopic: OnTopicListFragmentListener? = null
  private var type: String = ""
  private var relatedId: Long = 0

  /**
   * The view model lives in the activity's store, so this fragment shares it with anything else in
   * the same activity that uses that store.
   */
  private val viewModelDelegate = createViewModelLazy(
    TagDetailViewModel::class,
    { requireActivity().viewModelStore },
    { requireActivity().defaultViewModelProviderFactory }
  )

  private val viewModel: TagDetailViewModel
    get() = viewModelDelegate.value

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Falls back to an empty type and an id of 0 when the arguments lack these keys.
    type = arguments?.getString(TYPE).orEmpty()
    relatedId = arguments?.getLong(TAG_ID) ?: 0L
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Attaching to a host that does not implement the listener throws at once, so the listener is
    // never missing later.
    if (context is OnTopicListFragmentListener) {
      listenerTopic = context
    } else {
      throw RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener")
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_tag_topic, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)


    view.tag_topic_refresh_layout.setColorSchemeResources(
      R.color.colorPrimaryDark,
      R.color.colorPrimary,
      R.color.colorPrimaryLight
    )
    view.tag_topic_refresh_layout.setOnRefreshListener {
      viewModel.refreshTopics()
    }
    // The listener is handed to the adapter, so the adapter keeps a reference past onDetach
    // clearing the field.
    val initialAdapter = HotListAdapter(listenerTopic!!)
    with(view) {
      tag_topic_rv_list.apply {
        layoutManager = LinearLayoutManager(this@TagTopicFragment.context)
        // A transparent divider 8 dp tall, converted to pixels, adds spacing between rows without
        // a visible line.
        addItemDecoration(
          HorizontalDividerItemDecoration.Builder(this@TagTopicFragment.context)
            .size(ScreenUtils.dip2px(this@TagTopicFragment.context, 8f))
            .color(Color.TRANSPARENT).build()
        )
        adapter = initialAdapter
        // The empty view is linked to the list here, so its action listener below is the retry
        // path when there are no topics.
        setEmptyView(tag_topic_empty_view)
      }
      tag_topic_empty_view.setActionClickListener(object : EmptyView.OnActionClickListener {
        override fun onAction(view: View) {
          viewModel.refreshTopics()
        }
      })
    }

    // The id is passed as a string because the data source and factory take relatedId as a String.
    viewModel.getTopics(type, relatedId.toString())
    // The observer is attached only if tagTopicsData is non-null right after getTopics returns; it
    // is bound to the view lifecycle, so it stops when the view is destroyed.
    viewModel.tagTopicsData?.observe(viewLifecycleOwner, Observer {
      // Every emission clears the refresh spinner, whether it came from the first load or from a
      // refresh.
      view.tag_topic_refresh_layout.isRefreshing = false
      initialAdapter.submitList(it)
    })

  }

  override fun onDetach() {
    super.onDetach()
    listenerTopic = null
  }

  companion object {

    const val TAG_ID = "tag_id"
    const val TYPE = "type"


    /**
     * This is the expected way to build the fragment, because onCreate reads TAG_ID and TYPE back
     * from these arguments.
     */
    fun newInstance(tagId: Long, type: String) =
      TagTopicFragment().apply {
        arguments = Bundle().apply {
          putLong(TAG_ID, tagId)
          putString(TYPE, type)
        }
      }
  }
}
