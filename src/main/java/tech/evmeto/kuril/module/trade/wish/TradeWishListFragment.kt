/*
 * Shows the wish list as a grid of product cards fed by a paged database query. Once the view
 * exists, the fragment sets up the adapter and grid spacing. It then observes the view model's
 * paged LiveData for the life of the view. Each emission reapplies the login-based visibility,
 * refreshes the count text and submits the new list. Buttons lead to the wish editing page or to
 * login.
 */
package tech.evmeto.kuril.module.trade.wish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList

import com.luck.picture.lib.tools.ScreenUtils

import kotlinx.android.synthetic.main.trade_wish_list_fragment.*

import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.trade.filter.adapters.SpuInColumnsAdapter
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.EnvironmentHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.invisible
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class TradeWishListFragment : BaseFragment() {

    companion object {
        fun newInstance() = TradeWishListFragment()
    }

    private val viewModel by viewModels<TradeWishListViewModel>()
    private val mainViewModel: MainViewModel = EnvironmentHelper.viewModel


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.trade_wish_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created each time the view is built, so a recreated view gets a fresh adapter, which the
        // observer below then feeds.
        val wishListAdapter = SpuInColumnsAdapter("productCount")
        // The 8dp gap is converted to pixels for the current screen density before it is handed to
        // the decoration.
        wish_list_rv_list.addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(requireContext(), 8f),
                false
            )
        )
        wish_list_rv_list.adapter = wishListAdapter
        wish_list_rv_list.setEmptyView(trade_wish_list_empty_view)

        wish_list_modofy.onClick {
            KurilRouter.navigate("/pages-market/wishes/index")
        }

        //设置观测
        viewModel.wishList.observe(viewLifecycleOwner, Observer<PagedList<SpuModel>> {
            // Runs on every emission, so the login state is checked again whenever the wish list
            // data changes.
            setVisibility()
            // The total is read from the DAO synchronously rather than from the PagedList, which
            // may hold only the pages loaded so far.
            wish_list_count.text = "心愿单中共有${AppDatabase.getInstance().wishListDao().getCountSync()}个玩具"
            wishListAdapter.submitList(it)
        })
    }

    private fun setVisibility() {
        if (LoginHelper.isLogin()) {
            wish_list_modofy.visible()
            wish_list_rv_list.visible()
            wish_list_unlogin.gone()

        } else {
            // Made invisible rather than gone, so the button keeps its space in the layout.
            wish_list_modofy.invisible()
            wish_list_rv_list.gone()
            wish_list_unlogin.visible()

            wish_list_login.onClick {
                Toast.makeText(requireActivity(), "登录中...", Toast.LENGTH_SHORT).show()
                KurilRouter.navigate("/login")
            }

        }

    }

}
