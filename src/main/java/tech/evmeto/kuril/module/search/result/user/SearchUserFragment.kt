/*
 * Displays the user tab of search results. It reads from a SearchViewModel shared with the host
 * activity, so the list's state lives beyond this fragment's view. onViewCreated sets up a
 * vertical list with a SearchUserAdapter, requests the user list, and then sends each PagedList
 * that searchUserData emits to the adapter.
 */
package tech.evmeto.kuril.module.search.result.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_search_user.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.search.SearchViewModel

class SearchUserFragment: BaseFragment() {

    private val viewModel by activityViewModels<SearchViewModel>()

    companion object {
        // The arguments Bundle stays empty, because the query comes from the shared view model.
        fun newInstance(): SearchUserFragment {
            val args = Bundle()
            val fragment = SearchUserFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.search_user_rv.layoutManager = LinearLayoutManager(this.requireContext())
        val searchUserAdapter = SearchUserAdapter()
        this.search_user_rv.adapter = searchUserAdapter
        this.search_user_rv.setEmptyView(this.search_user_empty_view)
        // This is called before observing because searchUserData is nullable, and the observe call
        // is skipped while it is null.
        viewModel.getSearchUserList()
        // Observing with viewLifecycleOwner stops updates when the view is destroyed, and a
        // recreated view gets a new adapter and observer.
        viewModel.searchUserData?.observe(viewLifecycleOwner, Observer {
            searchUserAdapter.submitList(it)
        })
    }

}
