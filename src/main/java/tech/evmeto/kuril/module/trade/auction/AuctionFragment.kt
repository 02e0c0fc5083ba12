/*
 * Shows a paged list of auctions with a row of sort labels and a row of tag tabs, and stops the
 * list's item timers when the view goes away. Each filter choice writes shared fields on
 * AuctionViewModel's companion (sortBy, status, tag), then invalidates the current paged data
 * source so the list loads again with them. The tabs are rebuilt each time the default-config
 * LiveData emits. The auction list is requested only if the view model does not already hold one.
 */
package tech.evmeto.kuril.module.trade.auction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toolbar

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.kongzue.stacklabelview.StackLabel

import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick

class AuctionFragment : Fragment() {

    /**
     * Scoped to the fragment, so auctionData and tagId outlive a recreated view for as long as the
     * fragment lives.
     */
    val viewModel by viewModels<AuctionViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_auction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.auction_toolbar).setNavigationOnClickListener { activity?.onBackPressed() }
        // Turns on selection mode and passes the first sort label as the starting selection, which
        // is the label handled by the first branch of the click handler below.
        requireView().findViewById<StackLabel>(R.id.auction_stack_label).setSelectMode(true, listOf("最近结拍"))
        requireView().findViewById<StackLabel>(R.id.auction_stack_label).setOnLabelClickListener { index, labelView, label ->
            if (label == "最近结拍") {
                AuctionViewModel.sortBy = "finishtime"
                AuctionViewModel.status = "open"
            } else if (label == "最新发布") {
                AuctionViewModel.sortBy = "newest"
                AuctionViewModel.status = "open"
            } else if (label == "最低价格") {
                AuctionViewModel.sortBy = "lowestprice"
                AuctionViewModel.status = "open"
            } else if (label == "最多竞价") {
                AuctionViewModel.sortBy = "mostbidds"
                AuctionViewModel.status = "open"
            } else if (label == "最近成交") {
                // Only this label switches status to deal; every other matched label uses open. A
                // label that matches none of the branches leaves the fields unchanged but still
                // triggers the reload below.
                AuctionViewModel.status = "deal"
                AuctionViewModel.sortBy = "closetime"
            }

            // Runs after the fields are set, so the reload uses the new sort and status. If
            // auctionData or its value is still null, nothing happens.
            viewModel.auctionData?.value?.dataSource?.invalidate()
        }
        initView()

    }

    private fun initView() {
        val adapter = AuctionAdapter(showTimer = true)
        requireView().findViewById<RecyclerView>(R.id.auction_rv_list).adapter = adapter

        viewModel.getDefaultConfig()
        viewModel.defaultConfigData.observe(viewLifecycleOwner, Observer {
            viewModel.tagId = viewModel.auctionTabs[0]?.tagId
            // The list follows the marked first tab, not the shared tag of a last visit.
            AuctionViewModel.tag = viewModel.tagId ?: ""
            viewModel.auctionData?.value?.dataSource?.invalidate()
            // Old listeners are dropped before the tabs are removed and rebuilt, so each config
            // emission leaves exactly one listener and removing tabs triggers no reload.
            requireView().findViewById<TabLayout>(R.id.auction_tab_layout).clearOnTabSelectedListeners()
            requireView().findViewById<TabLayout>(R.id.auction_tab_layout).removeAllTabs()
            viewModel.auctionTabs.forEach {
                requireView().findViewById<TabLayout>(R.id.auction_tab_layout).addTab(
                    requireView().findViewById<TabLayout>(R.id.auction_tab_layout).newTab().setContentDescription(it?.title).setText(it?.title)
                )
            }
            // The listener is attached after the tabs are added. As a result, TabLayout selecting
            // the first added tab does not fire onTabSelected; that tab's tag was already applied
            // above.
            requireView().findViewById<TabLayout>(R.id.auction_tab_layout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Maps the tab back to its config entry by title. With duplicate titles the
                    // first entry wins, and if no entry matches, the tag is set to an empty
                    // string.
                    val tag = viewModel.auctionTabs.firstOrNull {
                        it?.title == tab?.text
                    }
                    AuctionViewModel.tag = tag?.tagId ?: ""
                    viewModel.auctionData?.value?.dataSource?.invalidate()
                }
            })


            // The list is created once per view model. On a recreated view, the existing LiveData
            // is observed again with the new view lifecycle owner.
            if (viewModel.auctionData == null) {
                viewModel.getAuctionsList()
            }
            viewModel.auctionData?.observe(viewLifecycleOwner, Observer {
                adapter.submitList(it)
            })

        })


        // 点击创建拍品
        requireView().findViewById<TextView>(R.id.auction_create_tv).onClick {
            KurilRouter.navigate(KurilPath.search(true, purpose = "search_publish_auction"))
        }


    }

    /**
     * Cancels the timers started by the adapter (created with showTimer = true) before the view is
     * torn down. The lookup yields null if the list or its adapter is already gone.
     */
    override fun onDestroyView() {
        (view?.findViewById<RecyclerView>(R.id.auction_rv_list)?.adapter as? AuctionAdapter)?.cancelAllTimers()
        super.onDestroyView()
    }

}
