package tech.evmeto.kuril.module.topic.spu

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the SPU detail, one per tab. The list comes from SpuDetailViewModel, whose tab titles
 * are in the same order.
 */
class SpuPagerAdapter(fragment: Fragment, val fragments: List<Fragment>) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
