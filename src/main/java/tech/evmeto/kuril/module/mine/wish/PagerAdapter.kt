/*
 * Backs the wish-list ViewPager2 with one page: a WishListFragment built once and returned each
 * time createFragment runs.
 */
package tech.evmeto.kuril.module.mine.wish

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PagerAdapter(activity: MineWishFragment) : FragmentStateAdapter(activity) {

    private val fragments: ArrayList<Fragment> = arrayListOf(WishListFragment.newInstance())

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
