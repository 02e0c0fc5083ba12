/*
 * Displays every tab from the activity-scoped MainViewModel as a three-column grid and turns a tap
 * into a page switch on the hosting fragment. The grid is rebuilt on each emission of allTabs.
 * Each time, the layout manager, the spacing decoration and the adapter are replaced, and the
 * click listener is attached to the new adapter. Taps only have an effect when the parent is a
 * TradeHomeFragment or a TopicBoardFragment. A separate sort label opens its own destination.
 */
package tech.evmeto.kuril.module.trade.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.tools.ScreenUtils
import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.TopicBoardFragment
import tech.evmeto.kuril.module.trade.TradeHomeFragment
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class AllFragment : BaseFragment() {
    /**
     * Scoped to the activity, so this fragment observes the same tab list as other fragments in
     * that activity.
     */
    private val viewModel: MainViewModel by activityViewModels()

    companion object {
        fun newInstance() =
            AllFragment().apply {
                // An empty bundle; the shown code reads no arguments from it.
                arguments = Bundle()
            }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.trade_all_list_rv).apply {
            // Nested scrolling is turned off, so the grid does not pass nested scroll events to an
            // enclosing scroller.
            isNestedScrollingEnabled = false
        }
        // 所有标签列表
        viewModel.allTabs.observe(viewLifecycleOwner) {
            requireView().findViewById<RecyclerView>(R.id.trade_all_list_rv).apply {
              layoutManager = GridLayoutManager(requireContext(), 3)
              // Drops the previous spacing decoration first; without this, each emission would
              // stack another 7dp gap on top of the old one.
              if (itemDecorationCount > 0) {
                requireView().findViewById<RecyclerView>(R.id.trade_all_list_rv)
                        .removeItemDecorationAt(0)
              }
              // Inserted at index 0, so the removal above finds it on the next emission; the 3
              // matches the grid's span count.
              requireView().findViewById<RecyclerView>(R.id.trade_all_list_rv)
                      .addItemDecoration(GridSpacingItemDecoration(
                              3, ScreenUtils.dip2px(requireContext(), 7F), true),
                              0)
              val adapter = AllAdapter(it)
              requireView().findViewById<RecyclerView>(R.id.trade_all_list_rv).adapter = adapter
              adapter.listener = object : AllAdapter.OnItemClickListener {
                override fun onItemClick(view: View, position: Int, bean: AllInOneTabBean) {
                  val parentFragment = parentFragment
                  if (parentFragment is TradeHomeFragment) {
                    // The tab at grid position p maps to parent page p + 2; e.g. tapping the first
                    // tab scrolls to page 2.
                    parentFragment.scrollToPage(position + 2)
                  } else if (parentFragment is TopicBoardFragment) {
                    parentFragment.scrollToPage(position + 2)
                  }
                }
              }
            }
        }
        // Navigates by destination id directly rather than through an action.
        requireView().findViewById<TextView>(R.id.trade_all_sort_tv).onClick {
          findNavController().navigate(R.id.allSortFragment)
        }
    }
}
