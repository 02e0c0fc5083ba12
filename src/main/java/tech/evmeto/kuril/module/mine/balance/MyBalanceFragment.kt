/*
 * Shows the user's balance total and a paged list of balance records, and sends taps to a help
 * page, an in-graph payment screen, or a withdrawal confirmation that opens a WeChat mini program
 * page. The ViewModel's balance LiveData fills the total text view, and its paged record LiveData
 * feeds a BalanceRecordAdapter. getBalanceRecord has to run before the record list is observed.
 */
package tech.evmeto.kuril.module.mine.balance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.extension.dfDouble
import tech.evmeto.kuril.utils.helper.WeChatHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

class MyBalanceFragment: BaseFragment() {

    /**
     * viewModels() scopes the ViewModel to this fragment, so the same instance is reused while the
     * fragment exists.
     */
    private val viewModel: MyBalanceViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my_balance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // navigateUp returns to the previous destination in the navigation graph.
        requireView().findViewById<Toolbar>(R.id.my_balance_toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        requireView().findViewById<TextView>(R.id.balance_help_tv).setOnClickListener {
            KurilRouter.navigate(KurilPath.BALANCE_HELP)
        }

        requireView().findViewById<TextView>(R.id.my_balance_withdraw_alipay).setOnClickListener {
            findNavController().navigate(R.id.aliPayFragment)
        }

        requireView().findViewById<TextView>(R.id.my_balance_withdraw_tv).setOnClickListener {
            // The dialog tells the user that withdrawals are once a day, for the full balance
            // only, capped at 1000, and completed in the mini program. This screen only hands the
            // user off to it.
            MaterialDialog(requireContext()).show {
                title(text = "确认提现？")
                message(text = "每天可提现一次，暂只支持全额提现（最高1000元）且需要跳转到小程序操作")
                negativeButton(text = "取消"){
                    this.dismiss()
                }
                positiveButton(text = "确定"){
                    // Without WeChat, the dialog stays open and a toast asks the user to install
                    // it. The dialog is dismissed only after the mini program is launched.
                    if (WeChatHelper.wechatIsInstalled()){
                        WeChatHelper.openMiniProgram("YOUR_MINI_PROGRAM_ID", "pages-market/wallet/index")
                        this.dismiss()
                    }else{
                        Toast.makeText(requireActivity(), "请先安装微信", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        //余额
        viewModel.balanceData.observe(viewLifecycleOwner, Observer{
            // Only receives a value when the API returned a non-null total, so the text keeps its
            // layout default otherwise.
            requireView().findViewById<TextView>(R.id.balance_count_tv).text = it.dfDouble()
        })

        val adapter  = BalanceRecordAdapter()
        requireView().findViewById<RecyclerView>(R.id.my_balance_rv).adapter = adapter
        // Must come before the observe below, because balanceRecordData stays null until this
        // assigns it and the ?. call would skip observing. Each time the view is recreated, this
        // builds a new paged source, so the list reloads from the first page.
        viewModel.getBalanceRecord()
        viewModel.balanceRecordData?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })

    }
}
