/*
 * Shows topic pages in a swipeable pager with a sliding tab strip, a side drawer that lists tabs,
 * and a floating button for creating topics. Tab names come from the activity-scoped
 * MainViewModel. Each emission rebuilds the pager with two fixed pages followed by one tag page
 * per name, then wires up the drawer. The selected page index is kept in lastPosition, saved to
 * SPUtils on every selection, restored when the pager is rebuilt, and posted over LiveEventBus on
 * pause. Other screens can switch pages by posting an index on the bus, and the drawer switches
 * pages through scrollToPage.
 */
package tech.evmeto.kuril.module.topic

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aries.ui.view.radius.RadiusTextView
import com.aries.ui.view.tab.SlidingTabLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.tools.ScreenUtils
import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.follow.FollowBoardFragment
import tech.evmeto.kuril.module.topic.list.tagTopic.TagTopicFragment
import tech.evmeto.kuril.module.trade.all.AllAdapter
import tech.evmeto.kuril.module.trade.all.AllFragment
import tech.evmeto.kuril.module.trade.all.AllInOneTabBean
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration
import tech.evmeto.libs.utils.SPUtils

class TopicBoardFragment : BaseFragment() {

    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Index of the selected pager page. It is restored from SPUtils in setupViewPagerAndTab and
     * published in onPause.
     */
    private var lastPosition = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_topic_board, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs again on every emission, so the adapter, tab strip and drawer are rebuilt each time
        // the tab list changes.
        viewModel.allInOneTabs.observe(viewLifecycleOwner, Observer {
            setupViewPagerAndTab(it)
            setupDrawerLayout()
        })

        // Without a uid the click only shows a toast and routes to login. With a uid it toggles
        // the button's expanded state, and the shadow overlay is shown exactly when the button
        // ends up expanded.
        requireView().findViewById<View>(R.id.fab_add).onClick {
            if (LoginHelper.uid.isNullOrEmpty()) {
                context?.run {
                    Toast.makeText(requireActivity(), R.string.login_first, Toast.LENGTH_SHORT).show()
                    KurilRouter.navigate("/login")
                }
                return@onClick
            }
            requireView().findViewById<FloatingActionButton>(R.id.fab_add).isExpanded =
                    !requireView().findViewById<FloatingActionButton>(R.id.fab_add).isExpanded
            requireView().findViewById<View>(R.id.view_shadow).visibility =
                    if (!requireView().findViewById<FloatingActionButton>(R.id.fab_add).isExpanded)
                        View.GONE
                    else View.VISIBLE
        }
        requireView().findViewById<CreateTopicView>(R.id.create_topic_view).listener = object : CreateTopicView.OnCloseClickListener {
            override fun onCloseClick() {
                // Collapses the button and hides the shadow after a 500 ms delay instead of at
                // once.
                requireView().findViewById<CreateTopicView>(R.id.create_topic_view)?.postDelayed({
                    requireView().findViewById<FloatingActionButton>(R.id.fab_add).isExpanded = false
                    requireView().findViewById<View>(R.id.view_shadow).visibility = View.GONE
                }, 500)
            }
        }
        // Tapping the overlay flips the button's expanded state and always hides the overlay.
        requireView().findViewById<View>(R.id.view_shadow).onClick {
            requireView().findViewById<FloatingActionButton>(R.id.fab_add).isExpanded =
                    !requireView().findViewById<FloatingActionButton>(R.id.fab_add).isExpanded
            requireView().findViewById<View>(R.id.view_shadow).visibility = View.GONE
        }

        requireView().findViewById<RadiusTextView>(R.id.topic_search_iv).onClick {
            KurilRouter.navigate(KurilPath.search(false, 4))
        }
    }

    private fun setupDrawerLayout() {
        requireView().findViewById<ImageView>(R.id.topic_board_menu_iv).onClick {
            val drawerLayout = requireView().findViewById<DrawerLayout>(R.id.topic_board_drawer_layout)
            if (!drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.openDrawer(Gravity.END)
            }
        }
        // Rebuilds the drawer grid each time the full tab list emits.
        viewModel.allTabs.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.topic_board_slide_list_rv).layoutManager = GridLayoutManager(requireContext(), 2)
            // Drops the spacing decoration left by an earlier emission. Without this, each rebuild
            // would add another 8dp of spacing on top of the previous ones.
            if (requireView()
                            .findViewById<RecyclerView>(R.id.topic_board_slide_list_rv)
                            .itemDecorationCount > 0) {
                requireView()
                        .findViewById<RecyclerView>(R.id.topic_board_slide_list_rv)
                        .removeItemDecorationAt(0)
            }
            requireView()
                    .findViewById<RecyclerView>(R.id.topic_board_slide_list_rv)
                    .addItemDecoration(GridSpacingItemDecoration(2,
                            ScreenUtils.dip2px(requireContext(), 8f), true), 0)
            val allAdapter = AllAdapter(it)
            requireView().findViewById<RecyclerView>(R.id.topic_board_slide_list_rv).adapter = allAdapter
            allAdapter.listener = object : AllAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, bean: AllInOneTabBean) {
                    // Offsets by two because pages 0 and 1 are the fixed pages, so drawer item 0
                    // opens pager page 2.
                    scrollToPage(position + 2)
                    requireView().findViewById<DrawerLayout>(R.id.topic_board_drawer_layout).closeDrawers()
                }

            }
        })
    }

    private fun setupViewPagerAndTab(tabs: List<String>) {
        // Titles and mFragment share one order: two fixed entries, then one per tab. This lets
        // titles[position] name the page at that position.
        val titles = mutableListOf("关注", "全部")
        titles.addAll(tabs)
        val mFragment = tabs.mapTo(mutableListOf<Fragment>()) {
            TagTopicFragment.newInstance(it)
        }
        mFragment.add(0, FollowBoardFragment.newInstance())
        mFragment.add(1, AllFragment.newInstance())

        val board_viewpager = requireView().findViewById<ViewPager>(R.id.board_viewpager)

        board_viewpager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragment[position]
            }

            override fun getCount(): Int {
                return mFragment.size
            }
        }
        board_viewpager.offscreenPageLimit = 1
        // Clears listeners from any earlier setup so a rebuild does not stack page-change
        // callbacks.
        board_viewpager.clearOnPageChangeListeners()
        requireView().findViewById<SlidingTabLayout>(R.id.community_title_tab)
                .setViewPager(board_viewpager, titles.toTypedArray())
        val mLiveBus = LiveEventBus.get("trade_tab_position", Int::class.java)
        // Handles page jumps requested from elsewhere. It moves without animation, and only when
        // the posted index differs from the current page.
        mLiveBus.observe(viewLifecycleOwner, Observer {
            val currentItem = requireView().findViewById<ViewPager>(R.id.board_viewpager).currentItem
            if (it == null || it != currentItem) {
                requireView().findViewById<ViewPager?>(R.id.board_viewpager)?.setCurrentItem(it!!, false)
            }
        })
        requireView().findViewById<ViewPager>(R.id.board_viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Persists every selection, so the next rebuild or a new fragment opens on the same
            // page, and reports the tab title for analytics.
            override fun onPageSelected(position: Int) {
                lastPosition = position
                val spUtils = SPUtils()
                spUtils.putInt("all_in_one_last_position", lastPosition)
                SensorsDataHelper.communityTabViews(titles[position])

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // 默认选中第二项
        val spUtils = SPUtils()
        // Defaults to page 1 when nothing was saved. The value is capped at the last valid index,
        // so a saved 7 with 5 titles becomes 4.
        lastPosition = spUtils.getInt("all_in_one_last_position", 1).coerceAtMost(titles.size - 1)

        board_viewpager.setCurrentItem(lastPosition, false)
        SensorsDataHelper.communityTabViews(titles[lastPosition])
    }

    /**
     * Jumps to a page without animation. The drawer uses it to open the page for a chosen tab.
     */
    fun scrollToPage(position: Int) {
        requireView().findViewById<ViewPager>(R.id.board_viewpager).setCurrentItem(position, false)
    }

    override fun onPause() {
        super.onPause()
        // Publishes the last selected page under its own bus key each time the fragment pauses.
        LiveEventBus.get<Int>("community_tab_position").post(lastPosition)
    }
}
