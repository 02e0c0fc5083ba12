/*
 * Pull-to-refresh handler that asks the fragment's view model to reload the user's info and then
 * clears the refresh spinner.
 */
package tech.evmeto.kuril.module.mine

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import tech.evmeto.kuril.R

/**
 * 下拉刷新
 */
internal class MineRefreshListener(private val fragment: MineFragment) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModel.getMeInfo()
        // The spinner is cleared 800 ms later, whether or not the reload has finished.
        fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.mine_refresh)
            .postDelayed({
                // 延迟结束时视图可能已销毁
                (fragment.view
                    ?.findViewById<SwipeRefreshLayout>(R.id.mine_refresh))?.isRefreshing =
                    false
            }, 800)
    }
}
