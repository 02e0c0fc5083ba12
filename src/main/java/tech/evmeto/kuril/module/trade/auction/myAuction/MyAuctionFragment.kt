/*
 * Shows the user's auctions under three tabs, and each tab maps to a type string the data source
 * understands. Selecting a tab writes the shared MyAuctionViewModel.TYPE and invalidates the
 * current PagedList's data source, so the next source built reads the new type. The PagedLists the
 * view model exposes are submitted to an AuctionAdapter. Because TYPE outlives the fragment,
 * onDestroy resets it to match the first tab.
 */
package tech.evmeto.kuril.module.trade.auction.myAuction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.aries.ui.view.tab.listener.CustomTabEntity
import com.aries.ui.view.tab.listener.OnTabSelectListener
import kotlinx.android.synthetic.main.my_auction_fragment.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.trade.auction.AuctionAdapter
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick

class MyAuctionFragment : BaseFragment() {
    private val viewModel: MyAuctionViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.my_auction_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        my_auction_toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }
        my_auction_tab_layout.setTabData(
            arrayListOf<CustomTabEntity>(
                TabEntity("我参与的"),
                TabEntity("我订阅的"),
                TabEntity("未竞得")
            )
        )
        my_auction_tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Positions 0, 1 and 2 match the tab order above; any other position leaves TYPE
                // unchanged but still invalidates.
                if (position == 0) {
                    MyAuctionViewModel.TYPE = "joining"
                } else if (position == 1) {
                    MyAuctionViewModel.TYPE = "follow"
                } else if (position == 2) {
                    MyAuctionViewModel.TYPE = "failed"

                }
                // Invalidating makes paging drop this source and reload from a new one; nothing
                // happens if no list has been delivered yet.
                viewModel.auctionData?.value?.dataSource?.invalidate()

            }

            override fun onTabReselect(position: Int) {

            }

        })
        val adapter = AuctionAdapter(isMine = true)
        my_auction_rv_list.adapter = adapter
        my_auction_rv_list.setEmptyView(my_auction_empty_view)
        // This is called before observing because auctionData is read with a safe call, and the
        // observer would not be registered if it were still null.
        viewModel.getAuctionsList()

        viewModel.auctionData?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
        my_auction_create_tv.onClick {
            KurilRouter.navigate(
                KurilPath.search(
                    true,
                    purpose = "search_publish_auction"
                )
            )

        }


    }

    override fun onDestroyView() {
        // Cancel the list timers while the view still exists; a new view builds a fresh adapter.
        if (my_auction_rv_list != null && my_auction_rv_list.adapter is AuctionAdapter) {
            (my_auction_rv_list.adapter as AuctionAdapter).cancelAllTimers()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets to "joining" so the next instance, which opens on the first tab, does not load
        // the list of whichever tab was last chosen.
        MyAuctionViewModel.TYPE = "joining"
    }
}
