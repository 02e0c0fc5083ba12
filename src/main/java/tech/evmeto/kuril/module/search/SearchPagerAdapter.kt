/*
 * Supplies the result pages of a search screen to a ViewPager2 hosted by a SearchResultFragment.
 * In common search it offers six pages: all, tag, category, spu, topic and user. In the other mode
 * it keeps only the first four, in the same order.
 */
package tech.evmeto.kuril.module.search

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.search.result.all.SearchAllFragment
import tech.evmeto.kuril.module.search.result.category.SearchCategoryFragment
import tech.evmeto.kuril.module.search.result.spu.SearchSpuFragment
import tech.evmeto.kuril.module.search.result.tag.SearchTagFragment
import tech.evmeto.kuril.module.search.result.topic.SearchTopicFragment
import tech.evmeto.kuril.module.search.result.user.SearchUserFragment

class SearchPagerAdapter(val fragment: SearchResultFragment, val isCommonSearch: Boolean = true) :
    FragmentStateAdapter(fragment) {

    /**
     * All fragments are created once, when the adapter is built, so createFragment returns that
     * same stored instance for a position rather than a new one.
     */
    private val list = if (isCommonSearch) arrayListOf<BaseFragment>(
        SearchAllFragment.newInstance(),
        SearchTagFragment.newInstance(),
        SearchCategoryFragment.newInstance(),
        SearchSpuFragment.newInstance(),
        SearchTopicFragment.newInstance(),
        SearchUserFragment.newInstance(),
    ) else arrayListOf<BaseFragment>(
        SearchAllFragment.newInstance(),
        SearchTagFragment.newInstance(),
        SearchCategoryFragment.newInstance(),
        SearchSpuFragment.newInstance(),
    )

    /**
     * The count is 6 or 4 depending on isCommonSearch, and it bounds the positions createFragment
     * may receive.
     */
    override fun getItemCount() = list.size

    override fun createFragment(position: Int): Fragment = list[position]
}
