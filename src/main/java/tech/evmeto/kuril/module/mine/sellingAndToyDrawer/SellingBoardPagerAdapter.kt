/*
 * Feeds a ViewPager2 two fixed pages: a SellingFragment at position 0 and a MyAuctionFragment at
 * position 1.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class SellingBoardPagerAdapter(activity: SellingBoardFragment) : FragmentStateAdapter(activity) {
    /**
     * Both pages are created once, with the adapter; a position above 1 throws
     * IndexOutOfBoundsException.
     */
    private val fragments = arrayListOf<Fragment>(
        SellingFragment.newInstance(),
        MyAuctionFragment.newInstance(),
    )

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
