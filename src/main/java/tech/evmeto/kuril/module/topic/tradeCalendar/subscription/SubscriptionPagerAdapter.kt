/*
 * Supplies the two subscription pages, fresh then stale, to a view pager through
 * FragmentStatePagerAdapter.
 */
package tech.evmeto.kuril.module.topic.tradeCalendar.subscription

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import tech.evmeto.kuril.base.BaseFragment

class SubscriptionPagerAdapter(val fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Both fragments are created as soon as the adapter is built. Index 0 is the fresh tab and
     * index 1 is the stale tab.
     */
    val fragments: ArrayList<BaseFragment> = arrayListOf(
        SubscriptionNewsFragment.newInstance(SubscriptionNewsFragment.TYPE_FRESH),
        SubscriptionNewsFragment.newInstance(SubscriptionNewsFragment.TYPE_STALE)
    )

    /**
     * Returns the same stored instance for a position instead of a new fragment.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
