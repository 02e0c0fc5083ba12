/*
 * Supplies the ViewPager2 pages of the tag detail screen and picks the page set by type. For "tag"
 * it serves five pages, ending with the product page. For any other type it serves the same first
 * four pages in the same order.
 */
package tech.evmeto.kuril.module.topic.tag

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import tech.evmeto.kuril.module.topic.tag.post.TagPostsFragment
import tech.evmeto.kuril.module.topic.tag.product.TagProductFragment
import tech.evmeto.kuril.module.topic.tag.profile.TagProfileFragment
import tech.evmeto.kuril.module.topic.tag.spu.TagSpuFragment
import tech.evmeto.kuril.module.topic.tag.topic.TagTopicFragment

/**
 * The host is a fragment, so the pages are created as its child fragments.
 */
class TagDetailPagerAdapter(val activity: TagDetailFragment, val id: Long, val type: String) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int {
        return when (type) {
            "tag" -> fragments.size
            else -> fragmentsWithoutProducts.size
        }
    }

    override fun createFragment(position: Int): Fragment {
        // For a type other than "tag", position 4 would fall outside the list, but ViewPager2 only
        // requests positions below getItemCount, which is 4 in that case.
        return when (type) {
            "tag" -> fragments[position]
            else -> fragmentsWithoutProducts[position]
        }
    }

    /**
     * Both lists are filled when the adapter is constructed, using the id and type passed in.
     */
    private val fragments =
        arrayListOf<Fragment>(
            TagProfileFragment.newInstance(),
            TagTopicFragment.newInstance(id, type),
            TagPostsFragment.newInstance(id.toString(),type),
            TagSpuFragment.newInstance(id),
            TagProductFragment.newInstance()
        )

    // Same pages without the product tab, used for non-"tag" types
    private val fragmentsWithoutProducts =
        arrayListOf<Fragment>(
            TagProfileFragment.newInstance(),
            TagTopicFragment.newInstance(id, type),
            TagPostsFragment.newInstance(id.toString(),type),
            TagSpuFragment.newInstance(id)
        )
}
