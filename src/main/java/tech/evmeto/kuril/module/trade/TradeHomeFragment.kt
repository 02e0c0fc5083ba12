/*
 * Hosts a trade screen whose pager shows a fixed wish-list page, a fixed "all" page, then one
 * detail page per tab name from the shared activity view model. Each time tab names arrive, the
 * pager, title strip and side drawer are built. The drawer's grid jumps to pages by skipping the
 * two fixed pages. The selected index is held in lastPosition, saved to SPUtils on every
 * selection, restored on rebuild, and posted on an event bus when the fragment pauses. A bus event
 * can also switch the page from outside.
 */
package tech.evmeto.kuril.module.trade

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ScreenUtils

import kotlinx.android.synthetic.main.fragment_trade.view.*

import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.trade.all.AllAdapter
import tech.evmeto.kuril.module.trade.all.AllFragment
import tech.evmeto.kuril.module.trade.all.AllInOneTabBean
import tech.evmeto.kuril.module.trade.detail.TradeDetailFragment
import tech.evmeto.kuril.module.trade.wish.TradeWishListFragment
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration
import tech.evmeto.libs.utils.SPUtils

/**
 * 交易Fragment
 */
class TradeHomeFragment : BaseFragment() {

    /**
     * activityViewModels gives the same MainViewModel instance as the host activity, so the tab
     * lists come from that shared state.
     */
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Index of the selected pager page. It is written on selection and on restore, and read by
     * onPause.
     */
    private var lastPosition = 0

    /**
     * Kept so a rebuild can remove the previous listener first; otherwise every tab-list emission
     * would add another one and report each selection several times.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null


    companion object {

        fun newInstance() = TradeHomeFragment()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_trade, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(requireView()) {
            trade_search_iv.onClick {
                KurilRouter.navigate(KurilPath.search())
            }
        }


        // Every emission rebuilds the pager and drawer from scratch.
        viewModel.allInOneTabs.observe(viewLifecycleOwner) {
            setupViewPagerAndTab(it)
            setupDrawerLayout()
        }
    }

    private fun setupDrawerLayout() {
        requireView().trade_home_menu_iv.onClick {
            if (!requireView().trade_home_drawer_layout.isDrawerOpen(Gravity.END)) {
                requireView().trade_home_drawer_layout.openDrawer(Gravity.END)
            }
        }
        viewModel.allTabs.observe(viewLifecycleOwner) { tabList ->
            requireView().trade_home_slide_list_rv.layoutManager = GridLayoutManager(
                requireContext(), 2
            )
            // 加个间隙
            if (requireView().trade_home_slide_list_rv.itemDecorationCount > 0) {
                // Removing the old first decoration before adding a new one keeps spacing from
                // stacking up when the list is rebuilt.
                requireView().trade_home_slide_list_rv.removeItemDecorationAt(0)
            }
            // Converts 8dp to pixels for the current screen density.
            val space = ScreenUtils.dip2px(requireContext(), 8f)
            requireView().trade_home_slide_list_rv.addItemDecoration(
                GridSpacingItemDecoration(
                    2, space, true
                ), 0
            )
            val adapter = AllAdapter(tabList)
            requireView().trade_home_slide_list_rv.adapter = adapter
            adapter.listener = object : AllAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, bean: AllInOneTabBean) {
                    // Adds 2 to skip the wish-list and "all" pages, so drawer item 0 opens pager
                    // page 2.
                    scrollToPage(position + 2)
                    requireView().trade_home_drawer_layout.closeDrawers()
                }

            }
        }
    }

    private fun setupViewPagerAndTab(result: List<String>) {

        // The two fixed titles come first, then the tab names, so mTitles[i] labels pager page i.
        val mTitles = mutableListOf("心愿单", "全部")
        mTitles.addAll(result)

        val fragmentList = result.map { str ->
            TradeDetailFragment.newInstance(str)
        }.toMutableList<Fragment>()

        // Inserting at 0 and 1 shifts the detail pages to start at index 2, matching the titles.
        fragmentList.add(0, TradeWishListFragment.newInstance())
        fragmentList.add(1, AllFragment.newInstance())

        // The fragments are all created up front; getItem only returns them from the list.
        requireView().trade_vp.adapter = object : FragmentStatePagerAdapter(
            childFragmentManager,
        ) {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return fragmentList[position]
            }

        }
        requireView().trade_vp.offscreenPageLimit = 1

        requireView().trade_title_tab.setViewPager(requireView().trade_vp, mTitles.toTypedArray())

        //设置事件监听
        LiveEventBus.get("community_tab_position", Int::class.java)
            .observe(viewLifecycleOwner) {
                val currentItem = requireView().trade_vp.currentItem
                // Only switches when the posted index differs from the current page, so the
                // visible page is not re-selected.
                if (it == null || it != currentItem) {
                    requireView().trade_vp?.setCurrentItem(it, false)
                }
            }

        // Drops the listener from an earlier build before attaching the new one.
        pageChangeListener?.let { requireView().trade_vp.removeOnPageChangeListener(it) }
        val listener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                lastPosition = position
                // Persisted so the next build restores this page.
                SPUtils().putInt("all_in_one_last_position", lastPosition)
                SensorsDataHelper.marketTabViews(mTitles[position])
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        }
        pageChangeListener = listener
        requireView().trade_vp.addOnPageChangeListener(listener)
        // The default of 1 selects "all" when nothing is saved. The clamp handles a list that
        // shrank: a saved 7 with 5 titles (lastIndex 4) becomes 4.
        lastPosition = SPUtils().getInt("all_in_one_last_position", 1).coerceAtMost(mTitles.lastIndex)
        requireView().trade_vp.setCurrentItem(lastPosition, false)
        // Reported explicitly because ViewPager does not call onPageSelected when the target
        // equals the current item.
        SensorsDataHelper.marketTabViews(mTitles[lastPosition])

    }

    override fun onPause() {
        super.onPause()
        // Publishes the last selected index under trade_tab_position whenever the screen is
        // paused.
        LiveEventBus.get<Int>("trade_tab_position").post(lastPosition)
    }

    /**
     * The position is a pager index, including the two fixed pages, and the switch happens without
     * animation.
     */
    fun scrollToPage(position: Int) {
        requireView().trade_vp.setCurrentItem(position, false)
    }

}
