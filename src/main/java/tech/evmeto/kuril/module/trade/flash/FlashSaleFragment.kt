/*
 * Shows a paged list of flash-sale bargains under a row of tabs and sort labels. Tabs and labels
 * don't filter the list directly: they write values into FlashSaleViewModel's class-level fields,
 * then invalidate the current data source so BarginFactory builds a new one from them. Each write
 * must therefore come before its invalidate call.
 */
package tech.evmeto.kuril.module.trade.flash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.kongzue.stacklabelview.StackLabel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.DefaultConfigModel

class FlashSaleFragment : BaseFragment() {
    val viewModel by viewModels<FlashSaleViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_flash_sale, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back arrow pops this screen off the navigation stack and reports the click to
        // Sensors Data analytics.
        requireView().findViewById<Toolbar>(R.id.flash_tb).setNavigationOnClickListener {
            findNavController().popBackStack()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 初始化 Tab
        viewModel.getTabs()
        // Runs on every tab list the view model emits and rebuilds the tabs, the tab listener and
        // the sort labels each time.
        viewModel.tabData.observe(viewLifecycleOwner, Observer {
            // Old listeners are cleared before the tabs are rebuilt, and the new one is attached
            // only afterwards, so the automatic selection of the first added tab reaches no
            // listener.
            requireView().findViewById<TabLayout>(R.id.flash_tab_layout).clearOnTabSelectedListeners()
            requireView().findViewById<TabLayout>(R.id.flash_tab_layout).removeAllTabs()
            it.forEach {
                requireView().findViewById<TabLayout>(R.id.flash_tab_layout).addTab(
                    requireView().findViewById<TabLayout>(R.id.flash_tab_layout)
                        .newTab().setContentDescription(it?.title)
                        .setText(it?.title)
                )
            }
            // Because that automatic selection is not dispatched, the first tab's filters are
            // applied here by hand.
            setTabData(it[0])
            // The list follows the marked first tab, not the filters it was first built with.
            viewModel.flashList.value?.dataSource?.invalidate()
            requireView().findViewById<TabLayout>(R.id.flash_tab_layout)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {}

                    override fun onTabUnselected(tab: TabLayout.Tab?) {}

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // A null tab falls back to position 0, and if the lookup yields null,
                        // setTabData returns early and the previous filters stay.
                        val position = tab?.position ?: 0
                        setTabData(viewModel.tabData.value?.get(position))
                        viewModel.flashList.value?.dataSource?.invalidate()

                        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
                    }
                })

            // 排序
            requireView().findViewById<StackLabel>(R.id.flash_stack_label)
                .setSelectMode(true, listOf("最新降价"))
            // Maps the clicked label index to a server sort key. For example, index 2 gives
            // sales7d, while index 0 or any unknown index gives priceMinReducedAt.
            requireView().findViewById<StackLabel>(R.id.flash_stack_label)
                .setOnLabelClickListener { index, _, _ ->
                    FlashSaleViewModel.orderBy =
                        when (index) {
                            1 -> "sellingAmount"
                            2 -> "sales7d"
                            else -> "priceMinReducedAt" // 最新降价
                        }
                    // Only a newly built data source reads the changed sort key, so the current
                    // one is dropped here.
                    viewModel.flashList.value?.dataSource?.invalidate()
                }
        })

        // bargin list
        val flashAdapter = FlashSaleItemAdapter()
        requireView().findViewById<RecyclerView>(R.id.flash_recycler).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.flash_recycler).adapter = flashAdapter
        // Each invalidation yields a new paged list, which is handed to the adapter here.
        viewModel.flashList.observe(viewLifecycleOwner, Observer {
            flashAdapter.submitList(it)
        })
    }

    /**
     * Overwrites the owner, tag and maximum-price filters from the tab and sets any value the tab
     * lacks to null, so nothing from a previously chosen tab carries over. A null tab changes
     * nothing.
     */
    private fun setTabData(data: DefaultConfigModel.StockArea.Tab?) {
        if (data == null) return
        data.ownerId?.let {
            FlashSaleViewModel.ownerId = it
        } ?: kotlin.run { FlashSaleViewModel.ownerId = null }
        data.tagIds?.let {
            FlashSaleViewModel.tagIds = it.toTypedArray()
        } ?: kotlin.run { FlashSaleViewModel.tagIds = null }
        data.maxPrice?.let {
            FlashSaleViewModel.maxPrice = it
        } ?: kotlin.run { FlashSaleViewModel.maxPrice = null }
        // Only a tab of type wish turns the wishlist filter on. Every other tab sets null rather
        // than false, leaving that filter unset.
        if (data.type == "wish") FlashSaleViewModel.isInWishList = true
        else FlashSaleViewModel.isInWishList = null
    }

}
