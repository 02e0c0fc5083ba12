package tech.evmeto.kuril.module.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.aries.ui.view.tab.CommonTabLayout
import com.aries.ui.view.tab.listener.CustomTabEntity
import com.aries.ui.view.tab.listener.OnTabSelectListener
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.data.TabEntity

/**
 * The results of one search, in tabs: All, Tag, Category, SPU, Topic and User. A search with a
 * purpose (picking a toy) shows only the first four. The query is the view model's queryString.
 */
class SearchResultFragment : BaseFragment() {

    private val viewModel: SearchViewModel by activityViewModels()

    companion object {
        fun newInstance() = SearchResultFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Set on the result adapters when the search has a purpose; a tap then hands over the id
     * instead of opening the item's page.
     */
    interface OnSearchItemClickListener {
        fun onSearchToy(id: String, isSpu: Boolean = false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = SearchPagerAdapter(this, viewModel.searchPurpose.isNullOrEmpty())
        // Tab positions are the pages' positions in SearchPagerAdapter.
        val titles = resources.getStringArray(R.array.search_result_tabs).take(adapter.itemCount)
        view.findViewById<CommonTabLayout>(R.id.search_result_tab)
            .setTabData(titles.mapTo(ArrayList<CustomTabEntity>()) { TabEntity(it) })
        view.findViewById<ViewPager2>(R.id.search_result_vp).adapter = adapter
        view.findViewById<CommonTabLayout>(R.id.search_result_tab)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    moreData(position)
                }

                override fun onTabReselect(position: Int) {
                }
            })
        view.findViewById<ViewPager2>(R.id.search_result_vp)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    view.findViewById<CommonTabLayout>(R.id.search_result_tab).currentTab = position
                }
            })
        // ViewPager2 keeps an index out of range to the nearest page.
        view.findViewById<ViewPager2>(R.id.search_result_vp)
            .setCurrentItem(viewModel.defaultTabIndex, false)
    }

    /**
     * Shows the tab at position: 1 tags, 2 categories, 3 SPUs (the "more" links of the All tab).
     */
    fun moreData(position: Int) {
        requireView().findViewById<ViewPager2>(R.id.search_result_vp).setCurrentItem(position, true)
    }
}
