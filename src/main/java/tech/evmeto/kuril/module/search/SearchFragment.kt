/*
 * Hosts the search screen: it copies the navigation arguments into an activity-scoped
 * SearchViewModel and starts with a suggestion child fragment. Typing in the search box asks the
 * view model for suggestions, and the observer shows them in a list. Pressing Done or tapping a
 * suggestion sets queryString and calls searchData, which swaps the result fragment into the same
 * container. The searchEnable flag is shared by the text watcher and searchData, so the text that
 * searchData writes back does not trigger another suggestion request.
 */
package tech.evmeto.kuril.module.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusEditText
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.SearchSuggestionListModel
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.visible

class SearchFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of this activity that requests SearchViewModel
     * gets this same instance and the values set here.
     */
    val viewModel: SearchViewModel by activityViewModels()
    private val args: SearchFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are copied again each time the view is created, so they overwrite any
        // values left in the shared view model.
        viewModel.showOtherHotData = args.showHot
        viewModel.defaultTabIndex = args.tabIndex
        viewModel.searchPurpose = args.purpose
        requireView().findViewById<Toolbar>(R.id.search_toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // The suggestion fragment fills the container first. searchData later replaces it in the
        // same container.
        childFragmentManager.beginTransaction().replace(
            R.id.search_container,
            SearchSuggestionFragment.newInstance()
        ).commitAllowingStateLoss()

        requireView().findViewById<RadiusEditText>(R.id.search_et).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Empty text, or a change made while searchEnable is false, hides the list instead of
            // querying. The flag is reset after every change, so only the one programmatic change
            // made by searchData is skipped.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().isNotEmpty() && viewModel.searchEnable) {
                    viewModel.searchSuggestion(s.toString())
                } else {
                    gone(requireView().findViewById<RecyclerView>(R.id.search_suggestion_rv))
                }
                viewModel.searchEnable = true
            }
        })

        // Only the Done action is consumed, returning true. Any other action returns false and
        // goes to the default handling.
        requireView().findViewById<RadiusEditText>(R.id.search_et)
            .setOnEditorActionListener { textView, i, keyEvent ->
                if (i == EditorInfo.IME_ACTION_DONE) {
                    gone(requireView().findViewById<RecyclerView>(R.id.search_suggestion_rv))
                    viewModel.queryString =
                        requireView().findViewById<RadiusEditText>(R.id.search_et).text.toString()
                    searchData()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

        // Each emission builds a new adapter and layout manager. An empty list hides the view.
        viewModel.searchSuggestionData.observe(viewLifecycleOwner, object :
            Observer<List<SearchSuggestionListModel.Data>> {
            override fun onChanged(t: List<SearchSuggestionListModel.Data>) {
                if (t.isNotEmpty()) {
                    visible(requireView().findViewById<RecyclerView>(R.id.search_suggestion_rv))
                    val adapter = SuggestionAdapter(t)
                    requireView().findViewById<RecyclerView>(R.id.search_suggestion_rv).apply {
                        layoutManager = LinearLayoutManager(requireContext())
                        this.adapter = adapter
                    }
                    // Tapping a suggestion uses its text as the query, just like pressing Done.
                    adapter.setListener(object : OnSearchClickListener<String> {
                        override fun onClick(view: View, data: String, position: Int) {
                            gone(requireView().findViewById<RecyclerView>(R.id.search_suggestion_rv))
                            viewModel.queryString = data
                            searchData()
                        }
                    })
                } else {
                    gone(requireView().findViewById<RecyclerView>(R.id.search_suggestion_rv))
                }
            }
        })
    }

    /**
     * searchEnable must be cleared before setText, because setText calls afterTextChanged. For
     * example, after tapping "abc" the box shows "abc", and the watcher hides the list and
     * re-enables searching instead of asking for suggestions for "abc".
     */
    fun searchData() {
        viewModel.searchEnable = false
        requireView().findViewById<RadiusEditText>(R.id.search_et).setText(viewModel.queryString)
        viewModel.addSearch(viewModel.queryString)
        // Replaces the suggestion fragment, so the search container shows the results for
        // queryString.
        childFragmentManager.beginTransaction()
            .replace(R.id.search_container, SearchResultFragment.newInstance())
            .commitAllowingStateLoss()
    }

    companion object {
        const val SEARCH_PUBLISH_PRODUCT = "search_publish_product"
        const val SEARCH_PUBLISH_AUCTION = "search_publish_auction"
        const val SEARCH_MATCH_MORE = "search_match_more"
        const val SEARCH_ADD_WISH_LIST = "search_add_wish_list"
        const val SEARCH_ADD_SELLING = "search_add_selling"
        const val SEARCH_ADD_TOY_DRAWER = "search_add_toy_drawer"
    }
}
