/*
 * Shows the category list for one id passed as a navigation argument, in a two-column grid with an
 * empty-state view. On view creation it wires the toolbar back button and sets up the list. It
 * then asks the activity-scoped TagDetailViewModel to load categories and feeds each emitted list
 * into the adapter. The lifecycle callbacks only forward events to the Sensors Data analytics
 * helper.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.luck.picture.lib.tools.ScreenUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.topic.tag.TagDetailViewModel
import tech.evmeto.kuril.module.trade.filter.adapters.CategoryItemAdapter
import tech.evmeto.kuril.utils.EmptyRecyclerView
import tech.evmeto.kuril.utils.EmptyView
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class AllCategoryFragment : Fragment() {

    private val viewModel by activityViewModels<TagDetailViewModel>()
    /**
     * Parsed from the fragment arguments through AllCategoryFragmentArgs.fromBundle, which throws
     * if no id was passed.
     */
    private val args: AllCategoryFragmentArgs by navArgs()
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.all_category_toolbar).setNavigationOnClickListener {
            // Back navigation pops this destination off the nav back stack, and the click is
            // reported to analytics after that.
            findNavController().popBackStack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val categoryAdapter = CategoryItemAdapter()
        requireView().findViewById<EmptyRecyclerView>(R.id.all_category_rv_list).apply {
            // 使用GridLayoutManager 并设为2列
            layoutManager = GridLayoutManager(requireContext(), 2)
            // The span count given here must match the GridLayoutManager's two columns, and the
            // 8dp gap is converted to pixels for the current screen density.
            addItemDecoration(
                    GridSpacingItemDecoration(
                            2,
                            ScreenUtils.dip2px(requireContext(), 8f),
                            true
                    )
            )

            adapter = categoryAdapter
            setEmptyView(requireView().findViewById<EmptyView>(R.id.all_category_empty_view))
        }
        // The load is started before categoryData is read. That property is nullable and read only
        // once here, so if it is null at this point no observer is attached and the list stays
        // empty. The id is passed as its decimal string, so 42L becomes "42".
        viewModel.getCategoryList(args.id.toString())
        viewModel.categoryData?.observe(viewLifecycleOwner) {
            categoryAdapter.submitList(it)
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
