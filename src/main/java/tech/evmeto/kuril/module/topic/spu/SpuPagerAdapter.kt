package tech.evmeto.kuril.module.topic.spu

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of the SPU detail, one per tab. The list comes from SpuDetailViewModel, whose tab titles
 * are in the same order.
 */
class SpuPagerAdapter(fragment: Fragment, val fragments: List<Fragment>) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = fragments.size

    /**
     * The view model's page is used unless another SPU detail (one further down the back stack)
     * still holds it; FragmentStateAdapter needs a page nobody holds, so a new one of the same
     * class takes its place then.
     */
    @Suppress("DEPRECATION")
    override fun createFragment(position: Int): Fragment {
        val page = fragments[position]
        return if (page.fragmentManager == null) page else page.javaClass.newInstance().apply { arguments = page.arguments }
    }
}
