/*
 * Shows a user's product list, backed by a view model shared across the hosting activity. onCreate
 * writes the user id from the arguments into that view model. onViewCreated then attaches the
 * adapter, fires the trade info and public settings requests, starts the product list load with
 * the view model's ids and observes the results. Product detail clicks are routed to the product
 * detail page.
 */
package tech.evmeto.kuril.module.mine.homepage.products

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.mine.homepage.UserHomepageViewModel
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

/**
 * A fragment representing a list of Items.
 */
class UserProductFragment : BaseFragment(), OnUserProductListFragmentListener {

    private var listenerUserProduct: OnUserProductListFragmentListener? = null
    /**
     * Activity-scoped, so the userId written in onCreate is seen by other fragments that use the
     * same view model.
     */
    private val viewModel: UserHomepageViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves the user id empty rather than null.
        viewModel.userId = arguments?.getString(USER_ID) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_product_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = UserProductRecyclerViewAdapter(this, viewModel)

        view.findViewById<RecyclerView>(R.id.user_prd_list).adapter = adapter

        viewModel.tradeActionGetTradeInfo()
        viewModel.tradeSettingsPublic()

        // The load is started before observing because productList is nullable; if it is still
        // null here, the safe call observes nothing.
        viewModel.getProductList(viewModel.ids)
        viewModel.productList?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
        viewModel.tradeInfo.observe(viewLifecycleOwner, Observer { result ->
            when (result) {
                is DataResult.Success -> {
                    // Kept on the adapter so a header bound later gets this data; a header already
                    // on screen is rebound below.
                    adapter.getTradeInfoModel = result.data
                    // 手动触发header更新
                    if (view.findViewById<RecyclerView>(R.id.user_prd_list)
                            .findViewHolderForAdapterPosition(0) != null
                    ) {
                        // Assumes the holder at position 0 is the header;
                        // findViewHolderForAdapterPosition returns null when that row is not laid
                        // out, and the check above skips that case.
                        val headerHolder =
                            view.findViewById<RecyclerView>(R.id.user_prd_list)
                                .findViewHolderForAdapterPosition(0) as HeaderProductHolder
                        headerHolder.bind(result.data, "prd")
                    }
                }
                is DataResult.Error -> {
                    Toast.makeText(requireActivity(),result.exception,Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        })

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onDetach() {
        super.onDetach()
        listenerUserProduct = null
    }

    override fun onListFragmentInteraction() {
    }

    override fun onDetailClick(productId: String) {
        KurilRouter.navigate(KurilPath.productDetail(productId))
    }

    companion object {
        const val USER_ID = "user_id"

        /**
         * Puts the id under USER_ID, which onCreate reads back.
         */
        fun newInstance(id: String) =
            UserProductFragment().apply {
                arguments = Bundle().apply {
                    putString(USER_ID, id)
                }
            }
    }
}
