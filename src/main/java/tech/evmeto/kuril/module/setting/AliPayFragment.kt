/*
 * Screen for the Alipay balance, withdrawals and account binding, backed by AliPayViewModel.
 * Clicks on the withdraw text and the bind button call into the view model, and its LiveData
 * streams update the views. An auth code that arrives on the event bus goes to bindingAlipay, and
 * the resulting alipayAuth value fills the input and starts doAlipayBinding. Every observer is
 * tied to the view lifecycle, so each one stops when the view is destroyed, not the fragment.
 */
package tech.evmeto.kuril.module.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_ali_pay.view.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.extension.dfDouble
import tech.evmeto.kuril.utils.extension.toEditable
import tech.evmeto.libs.extension.invisible
import tech.evmeto.libs.extension.visible

class AliPayFragment : BaseFragment() {
    val viewModel: AliPayViewModel by viewModels();
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_ali_pay, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.alipay_tb.setNavigationOnClickListener { findNavController().popBackStack() }

        view.my_balance_withdraw_tv.setOnClickListener {
            viewModel.withdraw()
        }
        view.alipay_binding_btn.setOnClickListener {
            viewModel.doAlipayBinding(view.alipay_et.text.toString())
        }
        // Registered last, after the view exists, because the observers rely on viewLifecycleOwner
        // and requireView.
        observe();
    }

    private fun observe() {
        viewModel.meModel.observe(viewLifecycleOwner) {
            // The bind button is offered only while no Alipay user is linked, meaning the list is
            // null or empty.
            if (it.alipayUsers.isNullOrEmpty()) {
                requireView().alipay_binding_btn.visible()
            } else {
                requireView().alipay_binding_btn.invisible()
            }
        }
        viewModel.balanceData.observe(viewLifecycleOwner) {
            // A null total falls back to the text "0".
            requireView().balance_count_tv.text = it.total?.dfDouble() ?: "0"
        }
        viewModel.alipayAuth.observe(viewLifecycleOwner) {
            requireView().alipay_et.text = it.toEditable()
            // An empty auth string only clears the field, and binding runs only for a non-empty
            // value.
            if (it.isNotEmpty()) {
                viewModel.doAlipayBinding(it)
            }
        }
        viewModel.withdrawReq.observe(viewLifecycleOwner) {
            // Any status other than the two listed shows no message.
            when (it) {
                "PROCESSING" -> Toast.makeText(requireActivity(), "申请提现处理中", Toast.LENGTH_SHORT).show()
                "SUCCESS" -> Toast.makeText(requireActivity(), "申请提现成功", Toast.LENGTH_SHORT).show()
            }
        }

        LiveEventBus.get("ali_auth_code", String::class.java).observe(viewLifecycleOwner) {
            viewModel.bindingAlipay(it)
        }

    }
}
