/*
 * Supplies ConsignmentFragment's pager with two pages, GoodsFragment at position 0 and
 * HistoryFragment at position 1, both built once when the adapter is created.
 */
package tech.evmeto.kuril.module.mine.consignment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import tech.evmeto.kuril.base.BaseFragment

/**
 * @description: adapter for view pager of ConsignmentFragment's tags
 */
class ConsignmentPagerAdapter(activity: ConsignmentFragment) : FragmentStateAdapter(activity) {

    /**
     * The order here sets page order and must match the tab order.
     */
    private val list = arrayListOf<BaseFragment>(GoodsFragment.newInstance() ,HistoryFragment.newInstance())

    override fun getItemCount(): Int {
        return list.size
    }

    override fun createFragment(position: Int): Fragment {
        return  list[position]
    }

}
