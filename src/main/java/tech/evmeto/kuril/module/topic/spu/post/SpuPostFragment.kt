/*
 * Shows, in a two-column staggered grid, the posts for the id of the parent SpuDetailFragment.
 * onViewCreated sets up the RecyclerView with its spacing and empty view, then asks the
 * activity-scoped SpuDetailViewModel for the post list of spuId and hands each PagedList it emits
 * to PostListAdapter. Since spuId reads the parent fragment, this fragment works only as a child
 * of SpuDetailFragment.
 */
package tech.evmeto.kuril.module.topic.spu.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yalantis.ucrop.util.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailViewModel
import tech.evmeto.kuril.module.topic.tag.post.PostListAdapter
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class SpuPostFragment : BaseFragment() {
    /**
     * The list is shared with other fragments of the same activity. The factory runs only when the
     * activity has no SpuDetailViewModel yet.
     */
    private val viewModel by activityViewModels<SpuDetailViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // This unchecked cast holds because activityViewModels only asks this factory for
                // SpuDetailViewModel.
                @Suppress("UNCHECKED_CAST")
                return SpuDetailViewModel() as T
            }

        }
    }

    companion object {
        fun newInstance(): SpuPostFragment {
            val args = Bundle()
            val fragment = SpuPostFragment()
            // The arguments bundle stays empty; the id comes from the parent fragment, not from
            // arguments.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_spu_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()

        val adapter = PostListAdapter(context)
        requireView().findViewById<EmptyRecyclerView>(R.id.spu_detail_post_rv).apply {
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            // The span count 2 matches the layout manager, and 8dp is converted to pixels for the
            // device.
            addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dip2px(context, 8f), true))
            this.adapter = adapter
            setEmptyView(requireView().findViewById(R.id.spu_detail_post_empty_view))
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not add a second observer; the new adapter then receives the latest
        // list again from the LiveData.
        viewModel.getPostListData(spuId).observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
    }

    /**
     * The parent must be a SpuDetailFragment, or the cast throws ClassCastException. A null id
     * becomes an empty string.
     */
    val spuId: String
        get() = (parentFragment as SpuDetailFragment).id ?: ""
}
