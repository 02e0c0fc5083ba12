/*
 * Shows the topics linked to the spu whose id is read from the parent SpuDetailFragment, in a list
 * with an empty-state view. onAttach requires the host to implement OnTopicListFragmentListener
 * and keeps it until onDetach. onViewCreated hands that listener to a HotListAdapter, so attaching
 * must come first, which the fragment lifecycle ensures. The activity-scoped SpuDetailViewModel
 * supplies the topic list as LiveData, and each emission replaces the adapter's list.
 */
package tech.evmeto.kuril.module.topic.spu.topic

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.yalantis.ucrop.util.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.OnTopicListFragmentListener
import tech.evmeto.kuril.module.topic.list.hot.HotListAdapter
import tech.evmeto.kuril.module.topic.spu.SpuDetailFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailViewModel
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.libs.recyclerview.decoration.HorizontalDividerItemDecoration

class SpuTopicFragment : BaseFragment() {

    /**
     * Scoped to the activity, so sibling fragments share one instance. The factory runs only when
     * none exists yet.
     */
    private val viewModel: SpuDetailViewModel by activityViewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The cast is unchecked; it works because this delegate only ever asks for
                // SpuDetailViewModel.
                return SpuDetailViewModel() as T
            }
        }
    }
    /**
     * Non-null from onAttach to onDetach, a span that covers the whole view lifecycle.
     */
    private var listenerTopic: OnTopicListFragmentListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_spu_topic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! holds because onAttach throws unless the host implements the listener.
        val adapter = HotListAdapter(listenerTopic!!)
        requireView().findViewById<EmptyRecyclerView>(R.id.spu_detail_topic_rv).apply {
            layoutManager = LinearLayoutManager(this@SpuTopicFragment.context)
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@SpuTopicFragment.context)
                    .size(ScreenUtils.dip2px(this@SpuTopicFragment.context, 8f))
                    .color(Color.TRANSPARENT).build()
            )
            this.adapter = adapter
        }
        requireView().findViewById<EmptyRecyclerView>(R.id.spu_detail_topic_rv).setEmptyView(
            requireView().findViewById<EmptyView>(R.id.spu_detail_topic_empty_view)
        )
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view registers afresh and no stale observer is left behind.
        viewModel.getTopicListData(this.spuId)
            .observe(viewLifecycleOwner, Observer {
                adapter.submitList(it)
            })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnTopicListFragmentListener) {
            listenerTopic = context
        } else {
            throw RuntimeException(
                "$context must implement OnListFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        listenerTopic = null
    }

    companion object {

        fun newInstance(): SpuTopicFragment {
            val fragment = SpuTopicFragment()
            val args = Bundle()
            // The arguments bundle stays empty; the spu id is taken from the parent fragment
            // instead.
            fragment.arguments = args
            return fragment
        }
    }

    val spuId: String
        get() {
            // The cast throws if this fragment is not hosted inside a SpuDetailFragment.
            val spuDetailFragment = parentFragment as SpuDetailFragment
            // A null id becomes an empty string rather than null.
            return spuDetailFragment.id ?: ""
        }
}
