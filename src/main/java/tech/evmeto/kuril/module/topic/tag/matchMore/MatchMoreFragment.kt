/*
 * Shows a four-column grid of category entries for the category id passed in the navigation
 * arguments, and turns the user's picks into a navigation request. onViewCreated asks the view
 * model for the category's detail and its list, then observes both results. The detail sets the
 * toolbar title, and the list builds a MatchMoreAdapter and attaches it to the grid. The adapter
 * reports selection changes back, which toggles the selected state of the search button. A click
 * on that button reads the adapter's selection, converts it to JSON with Gson and passes it to
 * KurilRouter.
 */
package tech.evmeto.kuril.module.topic.tag.matchMore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.google.gson.Gson
import com.luck.picture.lib.tools.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class MatchMoreFragment : BaseFragment() {

    private val viewModel: MatchMoreViewModel by viewModels()

    private val args: MatchMoreFragmentArgs by navArgs()

    /**
     * Copied from the navigation arguments in onViewCreated before any view model request is made.
     */
    private var id: String? = null

    /**
     * Stays null until categoryListData delivers a result with non-null rows, and a fresh instance
     * replaces it on each such result.
     */
    var adapter: MatchMoreAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category_match_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.category_match_more_toolbar)
            .setNavigationOnClickListener {
                findNavController().popBackStack()
            }

        id = args.id

        // Both requests use the same id, and their results arrive through the LiveData observed
        // below rather than being read here.
        id?.let {
            viewModel.getCategoryDetail(it)
            viewModel.getCategoryList(it)
        }

        viewModel.categoryProfileData.observe(viewLifecycleOwner, Observer { model ->
            requireView().findViewById<Toolbar>(R.id.category_match_more_toolbar).title = model.name
        })

        viewModel.categoryListData.observe(viewLifecycleOwner, Observer { model ->
            model.rows?.let {
                adapter = MatchMoreAdapter(it)
                adapter?.onCategoryMatchMoreSelectListener = object : MatchMoreAdapter.OnCategoryMatchMoreSelectListener {
                    override fun onSelect(list: List<SpuModel>?) {
                        requireView().findViewById<RadiusTextView>(R.id.category_match_more_search_tv)
                            .isSelected = (list?.size ?: 0) > 0
                    }
                }

                requireView().findViewById<RecyclerView>(R.id.category_match_more_list_rv).apply {
                    layoutManager = GridLayoutManager(requireContext(), 4)
                    addItemDecoration(
                        GridSpacingItemDecoration(
                            4,
                            ScreenUtils.dip2px(
                                requireContext(),
                                12f
                            ),
                            true
                        )
                    )
                    // Inside apply, a bare adapter means the RecyclerView's own property, so the
                    // qualifier is needed to read the fragment's field.
                    adapter = this@MatchMoreFragment.adapter
                }
            }
        })

        requireView().findViewById<RadiusTextView>(R.id.category_match_more_search_tv)
            .onClick {
                // Before the list has loaded, the adapter is null and the click does nothing.
                adapter?.let {
                    val selectedIds = it.getSelectedList()
                    KurilRouter.navigate(
                        "/pages-market/products/match-more",
                        Gson().toJson(selectedIds)
                    )
                }
            }
    }

}
