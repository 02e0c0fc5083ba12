/*
 * Shows one topic title's tabs as a swipeable pager with a tab strip. The title arrives through
 * newInstance arguments and is read in onCreate, before onViewCreated starts observing the
 * activity-wide view model. Each change to allInOneTabs looks up that title's tab list with
 * getTopicDetailTabs. The list is then turned into child fragments and titles for the ViewPager
 * and SlidingTabLayout.
 */
package tech.evmeto.kuril.module.topic.list.tagTopic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager

import com.aries.ui.view.tab.SlidingTabLayout

import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.list.feed.FeedsFragment
import tech.evmeto.kuril.module.topic.list.hot.HotListFragment
import tech.evmeto.kuril.module.topic.list.lottery.LotteryListFragment
import tech.evmeto.kuril.network.CommunityTabModel
import tech.evmeto.kuril.utils.data.CommunityTabEntity
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.visible

class TagTopicFragment : BaseFragment() {
    companion object {
        const val TITLE = "title"
        /**
         * The title is stored in the arguments Bundle, so the framework restores it when it
         * recreates this fragment.
         */
        fun newInstance(title: String?) =
            TagTopicFragment().apply {
                arguments = Bundle().apply {
                    putString(TITLE, title)
                }
            }
    }

    /**
     * Scoped to the host activity, so this instance is shared with the activity and any other
     * fragment that asks for it there.
     */
    private val viewModel by activityViewModels<MainViewModel>()

    var tabTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null if there are no arguments or the key is missing, and the lookup below then
        // uses an empty string.
        tabTitle = arguments?.getString(TITLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tag_topic_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observed value itself is ignored; each change only triggers a fresh lookup and a
        // full rebuild of pages and adapter. Tying the observer to viewLifecycleOwner removes it
        // when the view is destroyed.
        viewModel.allInOneTabs.observe(viewLifecycleOwner, {
            // A null result skips setup, so the pager keeps whatever adapter it already had.
            viewModel.getTopicDetailTabs(tabTitle ?: "")?.let {
                setupViewPagerAndTab(it)
            }
        })
    }

    private fun setupViewPagerAndTab(list: List<CommunityTabModel>) {
        val titles = list.map { it.name }
        // Fragments are built in list order, so index i matches titles[i] for the tab strip. Only
        // the ids "feed", "new", "hot" and "lottery" map to fixed screens; every other id opens a
        // detail page.
        val fragments = list.map {
            when {
                it.id == "feed" -> FeedsFragment.newInstance()
                it.id == "new" -> HotListFragment.newInstance("recent")
                it.id == "hot" -> HotListFragment.newInstance("hot")
                it.id == "lottery" -> LotteryListFragment()
                else -> {
                    // Copies the tab's fields into the entity the detail page takes. The tagIds
                    // list becomes an array, or stays null.
                    TagTopicDetailFragment.newInstance(CommunityTabEntity(
                        it.name
                    ).apply {
                        id = it.id.toString()
                        type = it.type
                        tagIds = it.tagIds?.toTypedArray()
                        orderBy = it.orderBy
                        minScore = it.minScore
                    })
                }
            }
        }

        // Pages are built ahead of time, so getItem hands back the prebuilt instance for that
        // position. The child manager is used because the pages are nested in this fragment.
        val adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getCount(): Int = fragments.size

        }

        requireView().findViewById<ViewPager>(R.id.community_viewpager).run {
            this.adapter = adapter
        }
        // Keeps one page on each side of the current one alive.
        requireView().findViewById<ViewPager>(R.id.community_viewpager).offscreenPageLimit = 1

        requireView().findViewById<SlidingTabLayout>(R.id.community_detail_tab).setViewPager(
            requireView().findViewById<ViewPager>(R.id.community_viewpager), titles.toTypedArray()
        )

        // With exactly one tab the strip is hidden. An empty list leaves it visible but with no
        // tabs.
        if (list.size == 1) {
            requireView().findViewById<SlidingTabLayout>(R.id.community_detail_tab).gone()
        } else {
            requireView().findViewById<SlidingTabLayout>(R.id.community_detail_tab).visible()
        }
    }
}
