/*
 * Shows the consignment history as a paged list in a RecyclerView, with an empty view shown when
 * the list has no rows. The view model is scoped to the hosting activity, so this fragment shares
 * one ConsignmentViewModel instance with any other fragment of that activity that asks for it the
 * same way. onViewCreated wires the layout manager, adapter and empty view first, then requests
 * history and hands each emitted page list to the adapter.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.fragment_history.view.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment

class HistoryFragment : BaseFragment() {

    companion object {
        /**
         * The bundle is left empty, and this fragment reads no arguments from it.
         */
        fun newInstance(): HistoryFragment {
            val args = Bundle()
            val fragment = HistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Resolved lazily against the activity, so the same instance survives this fragment's view
     * being destroyed and recreated.
     */
    private val viewModel by activityViewModels<ConsignmentViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = HistoryAdapter()
        requireView().history_rv.layoutManager = LinearLayoutManager(requireContext())
        requireView().history_rv.adapter = adapter
        requireView().history_rv.setEmptyView(requireView().history_empty_view)
        // Runs before historyPageList is read. If it is null, no observer is attached
        // and the list stays empty.
        viewModel.getHistory()
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // recreated view does not add a second observer that submits to an old adapter.
        viewModel.historyPageList?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
    }

}
