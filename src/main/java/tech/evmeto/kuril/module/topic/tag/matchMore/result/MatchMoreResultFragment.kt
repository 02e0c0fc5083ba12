/*
 * Shows a paged list of results for a set of up to five selected products, and lets the user add,
 * remove or filter that set. The first selection arrives as a JSON string in the `ids` navigation
 * argument and is parsed once in initView. Every change writes the ids or filters into static
 * fields on MatchMoreResultViewModel's companion, then invalidates the current page source so the
 * list reloads. New products arrive from the search page through the LiveEventBus key
 * "search_match_more", and the header total arrives through "match_more_count".
 */
package tech.evmeto.kuril.module.topic.tag.matchMore.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.SpuProductListModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter

class MatchMoreResultFragment : BaseFragment() {
    private val viewModel: MatchMoreResultViewModel by viewModels()
    /**
     * The same instance is handed to the adapter when it is non-null, so products appended here
     * show in the adapter's selection after notifyDataSetChanged.
     */
    private var selectedList: ArrayList<SpuModel>? = null
    private var adapter: MatchMoreResultAdapter? = null
    private val args: MatchMoreResultFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        getPersistentView(
            inflater,
            container,
            savedInstanceState,
            R.layout.fragment_category_match_more_result
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag limits initView to the first onViewCreated of this fragment instance, so later
        // view recreations keep the parsed selection, adapter and listeners instead of re-reading
        // args.
        if (!hasInitializedRootView) {
            hasInitializedRootView = true
            initView()
        }

        // This runs before list is read below; if list is still null, the safe call attaches no
        // observer and no pages are shown.
        viewModel.getProductList()

        viewModel.list?.observe(viewLifecycleOwner,
            Observer<PagedList<SpuProductListModel.Row>> { items ->
                adapter?.submitList(items)
            })

        // The first page's count of sellers shows in the header
        LiveEventBus.get("match_more_count", Int::class.java).observe(viewLifecycleOwner) {
            // The header needs the whole adapter rebound, so a full notifyDataSetChanged follows.
            adapter?.totalCount = it
            adapter?.notifyDataSetChanged()
        }

        // A product picked on the search page is appended to the selection and the results reload
        LiveEventBus.get("search_match_more", SpuModel::class.java)
            .observe(viewLifecycleOwner, {
                // A null selection drops the event. No size check is made here, because the limit
                // of five is enforced in onAdd before the search page opens.
                selectedList?.add(it)
                selectedList?.let { list ->
                    MatchMoreResultViewModel.spuIds =
                        list.map { spuModel -> spuModel.id }.toTypedArray()
                    adapter?.notifyDataSetChanged()
                    // Reloads paging with the new ids; nothing happens if the list has no
                    // PagedList value yet.
                    viewModel.list?.value?.dataSource?.invalidate()
                }
            })
    }

    private fun initView() {
        val jsonStr = args.ids

        // Expects a JSON array of SpuModel, which Gson builds as an ArrayList for a List type.
        selectedList = Gson().fromJson(jsonStr, object : TypeToken<List<SpuModel>>() {}.type)

        selectedList?.let {
            MatchMoreResultViewModel.spuIds = it.map { spuModel -> spuModel.id }.toTypedArray()
        }

        requireView().findViewById<Toolbar>(R.id.category_match_more_result_toolbar)
            .setNavigationOnClickListener { v ->
                findNavController().popBackStack()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        // With a null selection the adapter gets its own empty list, which later search additions
        // cannot reach.
        adapter = MatchMoreResultAdapter(selectedList ?: arrayListOf())
        requireView().findViewById<RecyclerView>(R.id.category_match_more_result_list_rv).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.category_match_more_result_list_rv).adapter =
            adapter
        adapter?.onMatchMoreClickListener = object : MatchMoreResultAdapter.OnMatchMoreClickListener {
            // The adapter passes its list after the removal, and this becomes the fragment's
            // selection.
            override fun onDelete(spuModel: SpuModel, list: ArrayList<SpuModel>) {
                selectedList = list
                MatchMoreResultViewModel.spuIds =
                    list.map { spuModel -> spuModel.id }.toTypedArray()
                viewModel.list?.value?.dataSource?.invalidate()
            }

            override fun onAdd() {
                // A null selection counts as 0, so with 4 products search opens and with 5 a toast
                // is shown instead. The purpose "search_match_more" matches the event key observed
                // in onViewCreated.
                if ((selectedList?.size ?: 0) >= 5) {
                    Toast.makeText(requireActivity(), "最多只能同时搜索5款", Toast.LENGTH_SHORT).show()
                } else {
                    KurilRouter.navigate(KurilPath.search(true, 0, "search_match_more"))
                }
            }

            override fun onItemClick(sellerId: String, ids: List<String>) {
                // The id list becomes one JSON array string so it fits a single route argument.
                var listString = Gson().toJson(ids)
                KurilRouter.navigate(KurilPath.userHome(sellerId, listString))
            }

            override fun onLabelClick(name: String) {

                // Each known label sets both filters, so switching labels never keeps a filter
                // from an earlier choice. Any other name leaves both unchanged but still reloads.
                when (name) {
                    "全部" -> {
                        MatchMoreResultViewModel.city = null
                        MatchMoreResultViewModel.specValues = null
                    }
                    "只看同城" -> {
                        MatchMoreResultViewModel.city = LoginHelper.city
                        MatchMoreResultViewModel.specValues = null
                    }
                    "只看盒机" -> {
                        MatchMoreResultViewModel.city = null
                        MatchMoreResultViewModel.specValues = arrayOf(2)
                    }
                }
                viewModel.list?.value?.dataSource?.invalidate()
            }
        }
    }
}
