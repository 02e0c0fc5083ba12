/*
 * Supplies the four pages of a user homepage pager, built once from the user's id when the adapter
 * is created. Position 0 is moments, 1 posts, 2 products and 3 wishes. Only the moments page also
 * receives the nickname and avatar.
 */
package tech.evmeto.kuril.module.mine.homepage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.mine.homepage.moments.UserHomepageMomentsFragment
import tech.evmeto.kuril.module.mine.homepage.posts.UserPostsFragment
import tech.evmeto.kuril.module.mine.homepage.products.UserProductFragment
import tech.evmeto.kuril.module.mine.homepage.wishlist.UserWishFragment

class UserHomepagePagerAdapter(activity: BaseActivity, id: String, nickname: String?, avatar: String?) :
        FragmentStateAdapter(activity as FragmentActivity) {

    /**
     * The list is built eagerly, and createFragment returns these same instances rather than new
     * ones.
     */
    private val fragments: ArrayList<BaseFragment> = arrayListOf(
            UserHomepageMomentsFragment.newInstance(id, nickname, avatar),
            UserPostsFragment.newInstance(id),
            UserProductFragment.newInstance(id),
            UserWishFragment.newInstance(id)
    )

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // Valid positions are 0 to 3; any other index throws IndexOutOfBoundsException.
        return fragments[position]
    }
}
