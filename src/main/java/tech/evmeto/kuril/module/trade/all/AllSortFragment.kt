package tech.evmeto.kuril.module.trade.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.ConfigIAItemModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.utils.SPUtils

/**
 * 全部分类排序: the all-in-one tabs as rows dragged by their handle. "完成" stores the new order
 * as the all_in_one_tab rows and sets SP all_in_one_has_sort, so MainViewModel.getAllInOneSort
 * keeps it over the config order from then on.
 */
class AllSortFragment : BaseFragment() {

    private val viewModel: MainViewModel by activityViewModels()

    /** The config rows of the tabs shown, in the order shown. */
    private val rows = mutableListOf<ConfigIAItemModel>()
    private val beans = mutableListOf<AllInOneTabBean>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_sort, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.all_sort_toolbar).setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        val adapter = AllSortAdapter(beans)
        val recyclerView = view.findViewById<RecyclerView>(R.id.all_sort_list_rv)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Dragging only starts from a row's handle (AllSortAdapter), so long presses start nothing.
        val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        ) {
            override fun isLongPressDragEnabled() = false

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                moveItem(from, to)
                adapter.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        itemTouchHelper.attachToRecyclerView(recyclerView)
        adapter.startDragListener = object : StartDragListener {
            override fun startDragItem(holder: RecyclerView.ViewHolder) {
                itemTouchHelper.startDrag(holder)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            rows.clear()
            rows.addAll(viewModel.allInOneTabs.value.orEmpty().mapNotNull { viewModel.getConfigIAItemModel(it) })
            beans.clear()
            beans.addAll(rows.map { AllInOneTabBean(it.title, it.icon) })
            adapter.notifyDataSetChanged()
        }

        view.findViewById<TextView>(R.id.all_sort_done_tv).onClick {
            saveSort()
            findNavController().navigateUp()
        }
    }

    /** Moves the row and its bean together, so both lists keep the order shown. */
    fun moveItem(from: Int, to: Int) {
        if (from == to || from !in rows.indices || to !in rows.indices) return
        rows.add(to, rows.removeAt(from))
        beans.add(to, beans.removeAt(from))
    }

    /**
     * Rewrites the table in the shown order: the rows are inserted again with fresh ids, and the
     * table is read back in id order. Then the tabs are emitted again in that order.
     */
    private fun saveSort() {
        if (rows.isEmpty()) return
        val db = AppDatabase.getInstance()
        db.runInTransaction {
            db.allInOneTabDao().deleteAllSync()
            rows.forEach { it.id = 0 }
            db.allInOneTabDao().insert(rows.toList())
        }
        SPUtils().putBoolean("all_in_one_has_sort", true)
        viewModel.getAllInOneSort()
    }
}
