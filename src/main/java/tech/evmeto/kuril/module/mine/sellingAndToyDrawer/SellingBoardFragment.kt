/*
 * Shows a two-tab screen whose first page is fixed-price listings and whose second is auctions,
 * with counts in the tab labels. The navigation arguments seed the counts and the starting page. A
 * tab listener and a pager callback keep tab and page in step. Bus events later replace either
 * count and redraw both labels. Three buttons share a mini-program link, open the poster screen
 * behind a storage permission, or open search with a purpose that depends on the page shown.
 */
package tech.evmeto.kuril.module.mine.sellingAndToyDrawer

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2

import com.aries.ui.view.tab.listener.OnTabSelectListener
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.fragment_selling_and_toy.*

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.onClick

class SellingBoardFragment : BaseFragment() {
    private val args: SellingBoardFragmentArgs by navArgs()
    /**
     * Copied from the arguments, then overwritten by bus events, so each label rebuild can reuse
     * the other tab's latest count.
     */
    private var sellingCount: Int = 0
    private var auctionCount: Int = 0
    /**
     * Index of the page to open first: 0 for listings, 1 for auctions.
     */
    private var position: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_selling_and_toy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sellingCount = args.sellingCount
        auctionCount = args.toyDrawerCount
        position = args.position
        selling_toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // Label order must match the pager's page order and the index test in getSearchPurpose.
        tab_layout.setTabData(arrayListOf(TabEntity("一口价 $sellingCount"), TabEntity("拍卖 $auctionCount")))
        view_pager.adapter = SellingBoardPagerAdapter(this@SellingBoardFragment)
        // -1 is ViewPager2's default offscreen limit, so no extra pages are kept alive.
        view_pager.offscreenPageLimit = -1
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                view_pager.setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        // Swiping the pager moves the tab highlight; the tab listener above covers the other
        // direction.
        view_pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tab_layout.currentTab = position
            }
        })
        // Runs after the callback is registered, so the tab highlight follows this jump; false
        // skips the animation.
        view_pager.setCurrentItem(position, false)

        selling_share_with_friends_tv.onClick {
            // Without the app there is nothing to share to, so the user gets a toast and nothing
            // else happens.
            if (!WeChatHelper.wechatIsInstalled()) {
                Toast.makeText(requireActivity(), "先安装微信，才能分享给好友", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.pic_wechat_share)
            // The link is the signed-in user's home path with "&source=share" appended.
            WeChatHelper.minAppShare(getString(R.string.on_selling), bitmap, "${KurilPath.userHome(LoginHelper.uid)}&source=share")
        }
        selling_post_tv.onClick {
            // Navigation is passed as the block run by actionWithPermission for the storage
            // permission.
            actionWithPermission(
                this@SellingBoardFragment,
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                KurilRouter.navigate(KurilPath.POSTER)
            }
        }
        add_iv.onClick {
            // The purpose is read at click time, so it reflects the page currently shown.
            KurilRouter.navigate(KurilPath.search(true, purpose = getSearchPurpose()))
        }
        // Each event stores its count and rebuilds both labels; the other tab keeps its latest count.
        LiveEventBus.get("toy_drawer_count", Int::class.java).observe(viewLifecycleOwner) {
            auctionCount = it
            tab_layout.setTabData(arrayListOf(TabEntity("一口价 $sellingCount"), TabEntity("拍卖 $it")))
        }
        LiveEventBus.get("selling_count", Int::class.java).observe(viewLifecycleOwner) {
            sellingCount = it
            tab_layout.setTabData(arrayListOf(TabEntity("一口价 $it"), TabEntity("拍卖 $auctionCount")))
        }
        LiveEventBus.get(getSearchPurpose(), String::class.java).observe(viewLifecycleOwner) {
        }
    }

    /**
     * Page 0 maps to adding a listing; any other index maps to publishing an auction.
     */
    private fun getSearchPurpose() = if (view_pager.currentItem == 0) {
        "search_add_selling"
    } else {
        "search_publish_auction"
    }
}
