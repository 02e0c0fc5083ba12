/*
 * Shows the sellers' listing for one standard product, using data from an activity-scoped
 * SpuDetailViewModel that it shares with sibling fragments. When the view is created, it shows or
 * hides a flash-purchase section. In that section, a stock-order grid fills from
 * standardProductListData, and each standardProductIdData emission triggers a stock-order fetch.
 * The main list adapter holds the view model's productList itself and only redraws when
 * productListData emits, so the model must change that same list in place. Scrolling to the bottom
 * loads the next page, filter labels restart loading at offset 0, and the buy buttons ask a parent
 * SpuDetailFragment to scroll.
 */
package tech.evmeto.kuril.module.topic.spu.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.kongzue.stacklabelview.StackLabel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailFragment
import tech.evmeto.kuril.module.topic.spu.SpuDetailViewModel
import tech.evmeto.kuril.network.StandardProductListModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible

class SpuProductFragment : BaseFragment() {

    /**
     * City filter passed to getProductList; null means no city restriction. Only the label click
     * handler changes it.
     */
    var city: String? = null

    /**
     * Spec filter sent along with city; the box-only label sets it to a single value of 2, and the
     * other labels clear it.
     */
    var specValue: Array<Int>? = null

    /**
     * Activity-scoped, so this model is shared with sibling fragments; the factory runs only if
     * the activity has no instance yet.
     */
    private val viewModel: SpuDetailViewModel by activityViewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SpuDetailViewModel() as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_spu_product, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // hasShanGou is read only here, so a later change takes effect only when the view is
        // recreated.
        if (viewModel.hasShanGou) {
            requireView().findViewById<ConstraintLayout>(R.id.spu_product_shangou_rl).visible()

            viewModel.standardProductListData.observe(viewLifecycleOwner, Observer<List<StandardProductListModel.Row>> {
                if (it.isNotEmpty()) {
                    // Only the first row's stockOrders are shown; a null row or a null list leaves
                    // the grid untouched.
                    val list = it[0]?.stockOrders
                    if (list != null) {
                        val adapter = StockOrderAdapter(list)
                        requireView().findViewById<RecyclerView>(R.id.spu_product_shangou_list_rv).apply {
                            // Each emission installs a fresh four-column layout manager and a new
                            // adapter.
                            layoutManager = GridLayoutManager(requireContext(), 4)
                            this.adapter = adapter
                        }
                    }
                }
            })
            viewModel.standardProductIdData.observe(viewLifecycleOwner, Observer {
                viewModel.getStockOrders()
                // Reacts to the stock-order result by storing the first row's price on the view
                // model and then requesting the balance.
                viewModel.stockOrdersData.observe(viewLifecycleOwner, Observer { model ->
                    model.rows?.also { list ->
                        if (list.isNotEmpty()) {
                            val price = list[0]?.price
                            viewModel.productPrice = price
                        }
                        // The balance is requested whenever rows is non-null, even when it is
                        // empty; only the price update needs a row.
                        viewModel.getMyBalance()
                    }
                })
            })

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.spu_product_shangou_rl).gone()
        }


        // The adapter keeps the same list reference as the view model, so the observer below only
        // has to call notifyDataSetChanged.
        val adapter = SpuProductAdapter(viewModel.productList)
        requireView().findViewById<RecyclerView>(R.id.spu_product_list_rv).apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        viewModel.productListData.observe(viewLifecycleOwner, Observer {
            adapter.notifyDataSetChanged()
        })
        viewModel.productCountData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.spu_product_count_tv).text = "${it}人在卖"
        })


        // Initial load starts at offset 0 with no filters, which matches the preselected label.
        viewModel.getProductList(0)
        //监听滚动事件
        requireView().findViewById<NestedScrollView>(R.id.spu_product_scroll_view).setOnScrollChangeListener { nestedScrollView: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val view = nestedScrollView.getChildAt(0)
            // Bottom is reached when scrollY equals the content height minus the viewport height.
            // For example, 3000 and 1200 trigger at 1800. The next page's offset is the number of
            // items already loaded.
            if (scrollY == view.measuredHeight - nestedScrollView.measuredHeight) {
                viewModel.getProductList(viewModel.productList.size)
            }
        }

        // Single-select mode with "全部" preselected to match the unfiltered first load.
        requireView().findViewById<StackLabel>(R.id.spu_product_stack_label).setSelectMode(true, listOf<String>("全部"))
        requireView().findViewById<StackLabel>(R.id.spu_product_stack_label).setOnLabelClickListener { index, view, any ->
            when (any) {
                "全部" -> {
                    city = null
                    specValue = null
                }
                "只看盒机" -> {
                    city = null
                    specValue = arrayOf(2)
                }
                "只看同城" -> {
                    city = LoginHelper.city
                    specValue = null
                }
            }
            // Every click reloads from offset 0; a label that matches no branch keeps the previous
            // filter values.
            viewModel.getProductList(0, specValue, city)
        }

        requireView().findViewById<RadiusTextView>(R.id.spu_product_buy_tv).onClick {
            scrollToShanGou()
        }
        requireView().findViewById<RadiusTextView>(R.id.spu_product_cheap_buy_tv).onClick {
            scrollToShanGou()
        }
    }

    private fun scrollToShanGou() {
        // requireParentFragment throws when there is no parent fragment; any parent other than
        // SpuDetailFragment makes the click do nothing.
        var fragment = requireParentFragment()
        if (fragment is SpuDetailFragment) {
            fragment.scrollToShanGou()
        }

    }

    companion object {
        fun newInstance(): SpuProductFragment {
            // The arguments bundle is empty; everything the fragment shows comes from the shared
            // view model.
            val args = Bundle().apply {
            }
            val fragment = SpuProductFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
