/*
 * Gives a two-page ViewPager2 its FollowTopicFragment pages, "huati" at position 0 and "user" at
 * position 1, built once with the adapter and returned by index.
 */
package tech.evmeto.kuril.module.topic.list.follow

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class FollowPagerAdapter(val fragment: FollowBoardFragment) :
    FragmentStateAdapter(fragment) {
    private val fragments = listOf(
        FollowTopicFragment.newInstance("huati"),
        FollowTopicFragment.newInstance("user")
    )

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
