/*
 * Shows tag search results in a list backed by the search view model, which is scoped to the
 * activity. When the view is created, it sets up the adapter, an optional click handler and an
 * empty view. It then asks the view model to build the tag list and passes each paged list it
 * emits to the adapter.
 */
package tech.evmeto.kuril.module.search.result.tag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_search_tag.*

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.search.SearchResultFragment
import tech.evmeto.kuril.module.search.SearchViewModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

class SearchTagFragment : BaseFragment() {

  companion object {
    fun newInstance(): SearchTagFragment {
      val args = Bundle()
      val fragment = SearchTagFragment()
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Scoped to the activity, so the query and search purpose are shared with other fragments of the
   * same activity.
   */
  private val viewModel: SearchViewModel by activityViewModels()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_search_tag, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    search_tag_rv.layoutManager = LinearLayoutManager(requireContext())

    val adapter = SearchTagAdapter()

    // Click routing to toy pages is set up only when a search purpose is present; otherwise no
    // listener is assigned here.
    if (!viewModel.searchPurpose.isNullOrEmpty()) {
      adapter.listener = object : SearchResultFragment.OnSearchItemClickListener {
        override fun onSearchToy(id: String, isSpu: Boolean) {
          // isSpu is not used, so every tapped id goes to the SPU path along with the search
          // purpose.
          KurilRouter.navigate(KurilPath.searchToySpu(id, viewModel.searchPurpose ?: ""))
        }
      }
    }

    search_tag_rv.adapter = adapter

    search_tag_rv.setEmptyView(search_tag_empty_view)

    // Called before searchTagData is read, so the observer below attaches to whatever this call
    // leaves there; if it is still null, nothing is observed.
    viewModel.getSearchTagList()

    // Bound to viewLifecycleOwner, so updates stop when the view is destroyed, even if the
    // fragment itself lives on.
    viewModel.searchTagData?.observe(viewLifecycleOwner, Observer {
      adapter.submitList(it)
    })
  }

}
