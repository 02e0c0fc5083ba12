/*
 * Hosts a two-page consignment screen, with a toolbar back button, a tab strip and a ViewPager2
 * kept in step with each other. Picking a tab scrolls the pager, and swiping the pager highlights
 * the matching tab. Tab titles come from a view model shared at activity scope, and pages come
 * from ConsignmentPagerAdapter, so tab n and page n must describe the same content.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.aries.ui.view.tab.CommonTabLayout
import com.aries.ui.view.tab.listener.OnTabSelectListener
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment

/**
 * @description: the fragment of view pager which contain GoodsFragment and HistoryFragment
 */
class ConsignmentFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so every fragment of that activity asking for
     * ConsignmentViewModel gets this same instance.
     */
    private val viewModel:ConsignmentViewModel by activityViewModels<ConsignmentViewModel>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_consignement, container, false)
    }

    override  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Called from onViewCreated because each step uses requireView(), which throws before the view
     * exists.
     */
    private fun initView() {
        requireView().findViewById<Toolbar>(R.id.storage_box_toolbar)
            .setNavigationOnClickListener {
                findNavController().navigateUp()
        }
        requireView().findViewById<CommonTabLayout>(R.id.tab_layout).setTabData(viewModel.tabs)
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = ConsignmentPagerAdapter(this)
        // -1 is ViewPager2's default limit, which leaves page retention to RecyclerView's own
        // caching.
        requireView().findViewById<ViewPager2>(R.id.view_pager).offscreenPageLimit = -1
        requireView().findViewById<CommonTabLayout>(R.id.tab_layout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // The tab position is used directly as the page index, with a smooth scroll.
                    requireView().findViewById<ViewPager2>(R.id.view_pager)
                        .setCurrentItem(position,true)
                }

                override fun onTabReselect(position: Int) {

                }
            })
        requireView().findViewById<ViewPager2>(R.id.view_pager).registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Mirrors swipes back onto the tab strip, so together with the tab listener the
                // two stay in step in both directions.
                requireView().findViewById<CommonTabLayout>(R.id.tab_layout).setCurrentTab(position)
            }
        })
    }
}
