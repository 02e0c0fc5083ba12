/*
 * Shows search suggestions before a query runs: recent search history, hot words and, optionally,
 * groups of tags, all read from the activity-scoped SearchViewModel. When the view is created, it
 * asks the view model to load each list and observes the matching LiveData with the view's
 * lifecycle, so updates stop once the view is destroyed. Tapping a history or hot-word label
 * writes its text into the view model's queryString and then calls searchData, which hands the
 * search to the parent SearchFragment. The tag groups are loaded only when showOtherHotData is
 * set.
 */
package tech.evmeto.kuril.module.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kongzue.stacklabelview.StackLabel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class SearchSuggestionFragment : BaseFragment() {

    /**
     * Any fragment in the same activity that obtains SearchViewModel through activityViewModels
     * gets this same instance. That shared instance is how queryString reaches the parent's
     * search.
     */
    private val viewModel: SearchViewModel by activityViewModels()

    companion object {
        // The arguments bundle is empty. No values are passed in.
        fun newInstance() = SearchSuggestionFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_suggestion, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load is requested first, then observed. A started observer also receives the latest
        // value already held by the LiveData.
        viewModel.getSearchHistoryList()
        viewModel.searchHistoryListData.observe(viewLifecycleOwner) {
            // A null or empty list hides the whole recent-history block, including its delete
            // icon.
            if (it.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.search_recent_ll).gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.search_recent_ll).visible()
                requireView().findViewById<StackLabel>(R.id.search_recent_stack_label)
                    .setLabels(it)
                // Each new history emission attaches the label listener and the delete handler
                // again, replacing the earlier ones.
                requireView().findViewById<StackLabel>(R.id.search_recent_stack_label)
                    .setOnLabelClickListener { _, _, data ->
                        viewModel.queryString = data!!
                        searchData()
                    }
                // The block is hidden right away, without waiting for the history LiveData to emit
                // an empty list.
                requireView().findViewById<ImageView>(R.id.search_recent_delete_iv).onClick {
                    requireView().findViewById<LinearLayout>(R.id.search_recent_ll).gone()
                    viewModel.deleteAllHistory()
                }
            }
        }
        viewModel.getHotWords()
        viewModel.hotWordsListData.observe(viewLifecycleOwner) {
            // Each item maps to its word, and null items or null words are kept as null entries.
            // For example, [word "a", null] becomes ["a", null].
            val list = mutableListOf<String?>()
            it.forEach { itSub ->
                list.add(itSub?.word)
            }
            requireView().findViewById<StackLabel>(R.id.search_hot_stack_label).setLabels(list)
            // If a tapped hot-word label carries null data, the listener returns early. It leaves
            // queryString unchanged and does not search.
            requireView().findViewById<StackLabel>(R.id.search_hot_stack_label)
                .setOnLabelClickListener { _, _, data ->
                    viewModel.queryString = data ?: return@setOnLabelClickListener
                    searchData()
                }
        }

        // This flag is read only once, when the view is created. Setting it later adds no groups
        // to the current view.
        if (viewModel.showOtherHotData) {
            getOtherHotData()
        }
    }

    // Each tag group is shown in a five-column grid once its data arrives.
    private fun getOtherHotData() {
        viewModel.getTagList()
        // Each emission builds a new SearchHotAdapter and a new GridLayoutManager, replacing
        // whatever the list already had. A group's container stays as the layout defines it until
        // its first emission.
        viewModel.myFollowerData.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.search_my_following_ll).visible()
            // searchPurpose is read at the moment of each emission, not when the observer is
            // registered.
            val adapter = SearchHotAdapter(viewModel.searchPurpose, it)
            requireView().findViewById<RecyclerView>(R.id.search_my_following_rv).apply {
                layoutManager = GridLayoutManager(requireContext(), 5)
                this.adapter = adapter
            }
        }

        viewModel.chaowanIPData.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.search_chaowan_ll).visible()
            val adapter = SearchHotAdapter(viewModel.searchPurpose, it)
            requireView().findViewById<RecyclerView>(R.id.search_chaowan_rv).apply {
                layoutManager = GridLayoutManager(requireContext(), 5)
                this.adapter = adapter
            }
        }

        viewModel.washeData.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.search_washe_ll).visible()
            val adapter = SearchHotAdapter(viewModel.searchPurpose, it)
            requireView().findViewById<RecyclerView>(R.id.search_washe_rv).apply {
                layoutManager = GridLayoutManager(requireContext(), 5)
                this.adapter = adapter
            }
        }

        viewModel.shoubanCompanyData.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.search_shou_ban_company_ll).visible()
            val adapter = SearchHotAdapter(viewModel.searchPurpose, it)
            requireView().findViewById<RecyclerView>(R.id.search_shou_ban_company_rv).apply {
                layoutManager = GridLayoutManager(requireContext(), 5)
                this.adapter = adapter
            }
        }

        viewModel.shoubanIPData.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.search_shou_ban_ip_ll).visible()
            val adapter = SearchHotAdapter(viewModel.searchPurpose, it)
            requireView().findViewById<RecyclerView>(R.id.search_shou_ban_ip_rv).apply {
                layoutManager = GridLayoutManager(requireContext(), 5)
                this.adapter = adapter
            }
        }

        viewModel.bingrenData.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.search_bing_ren_ll).visible()
            val adapter = SearchHotAdapter(viewModel.searchPurpose, it)
            requireView().findViewById<RecyclerView>(R.id.search_bing_ren_rv).apply {
                layoutManager = GridLayoutManager(requireContext(), 5)
                this.adapter = adapter
            }
        }

        viewModel.modelData.observe(viewLifecycleOwner) {
            requireView().findViewById<LinearLayout>(R.id.search_model_ll).visible()
            val adapter = SearchHotAdapter(viewModel.searchPurpose, it)
            requireView().findViewById<RecyclerView>(R.id.search_model_rv).apply {
                layoutManager = GridLayoutManager(requireContext(), 5)
                this.adapter = adapter
            }
        }
    }

    /**
     * The cast throws if this fragment is not hosted as a child of SearchFragment, including when
     * it has no parent fragment.
     */
    fun searchData() {
        (parentFragment as SearchFragment).searchData()
    }
}
