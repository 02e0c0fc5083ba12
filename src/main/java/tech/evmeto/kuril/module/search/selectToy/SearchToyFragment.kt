/*
 * Shows a toy search screen with one result page per hot tag and sliding tabs above the pages.
 * onCreate copies the tagId and searchPurpose arguments into a SearchToyViewModel scoped to the
 * activity. onViewCreated then asks that model for its tag config. Each tabData emission rebuilds
 * the pager from the model's hotTagList and tabList.
 */
package tech.evmeto.kuril.module.search.selectToy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.aries.ui.view.tab.SlidingTabLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment

class SearchToyFragment : BaseFragment() {
    /**
     * This view model is scoped to the activity, so the fields set here can be read by any
     * fragment in the same activity that requests SearchToyViewModel.
     */
    private val viewModel: SearchToyViewModel by activityViewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys match the ones SearchToyFragmentArgs.toBundle writes. When there are no
        // arguments, both fields become null.
        viewModel.tagId = arguments?.getString("tagId")
        viewModel.searchPurpose = arguments?.getString("searchPurpose")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_search_toy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.search_toy_toolbar).setNavigationOnClickListener {
            findNavController().popBackStack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        viewModel.getTagConfig()
        // Every emission replaces the whole adapter and page list. It does not update the existing
        // pages in place.
        viewModel.tabData.observe(viewLifecycleOwner) {
            setupVpAndTab()
        }
    }

    private fun setupVpAndTab() {
        // The pages follow hotTagList order, one per hot tag. A null entry or a null id passes a
        // null tag id to the result fragment.
        val fragmentList = viewModel.hotTagList.map {
            SearchToyResultFragment.newInstance(it?.id?.toString())
        }
        requireView().findViewById<ViewPager>(R.id.search_toy_vp).apply {

            adapter =
                object : FragmentStatePagerAdapter(childFragmentManager) {
                    override fun getItem(position: Int): Fragment = fragmentList[position]
                    override fun getCount(): Int = fragmentList.size

                }
            // One page on each side of the current page is kept alive.
            this.offscreenPageLimit = 1

            requireView().findViewById<SlidingTabLayout>(R.id.search_toy_title_tab).apply {
                // Titles are matched to pages by position. They only line up when tabList has the
                // same order and size as hotTagList.
                setViewPager(
                    requireView().findViewById<ViewPager>(R.id.search_toy_vp),
                    viewModel.tabList.toTypedArray()
                )
            }
        }
    }
}
