/*
 * Shows a four-column grid of SPUs for an optional category id taken from the fragment's
 * arguments, filled from the activity-scoped SearchToyViewModel's paged list. A tap passes the SPU
 * and the view model's searchPurpose to pickToy. pickToy then picks one action by purpose: open a
 * publish screen, post the SPU on LiveEventBus and pop back, or add it to the wish list. The
 * second pickToy overload first turns a search hit into an SpuModel. Because the view model is
 * shared per activity, its searchPurpose and tagId are read from there, and tagId is used when the
 * view is created.
 */
package tech.evmeto.kuril.module.search.selectToy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.yalantis.ucrop.util.ScreenUtils

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.tag.spu.SpuAdapter
import tech.evmeto.kuril.network.SearchSPUModel
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class SearchToyResultFragment: BaseFragment() {

    companion object{
        const val CATEGORY_ID = "category_id"
        /**
         * The argument is stored even when null, and onCreate then reads it back as null.
         */
        fun newInstance(categorId: String? = null): SearchToyResultFragment{
            val args = Bundle().apply {
                putString(CATEGORY_ID, categorId)
            }
            val fragment = SearchToyResultFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel by activityViewModels<SearchToyViewModel>()

    var categoryId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read in onCreate, so categoryId is set before onViewCreated asks for the list.
        categoryId = arguments?.getString(CATEGORY_ID)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_toy_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = SpuAdapter("category")
        adapter.listener = object : SpuAdapter.OnItemClickListener{
            override fun onClick(spuModel: SpuModel) {
                pickToy(viewModel.searchPurpose, spuModel)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.search_toy_spu_rv_list).apply{
            layoutManager = GridLayoutManager(requireContext(), 4)
            // The 8 dp spacing is converted to pixels for the current screen density.
            addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this@SearchToyResultFragment.context, 8f), true))
            this.adapter = adapter
        }

        // Each call builds a new paged list, so a recreated view loads again from the first page.
        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.getSpuList(categoryId).observe(viewLifecycleOwner){
            adapter.submitList(it)
        }

    }

}

/**
 * What a toy picked for a search purpose does; the category picker above and the search's 全部 and
 * 玩具 result lists share it.
 */
fun Fragment.pickToy(purpose: String?, spuModel: SpuModel) {
    // This resolves to the same activity-scoped instance the fragment uses. It is only read in the
    // wish-list branch.
    val viewModel by activityViewModels<SearchToyViewModel>()
    when(purpose){
        "search_publish_auction" -> {
            KurilRouter.navigate(KurilPath.publishAuctionFlutter(spuModel.id))
        }
        "search_match_more" -> {
            // The event is posted 500 ms later, while popBackStack runs at once. popBackStack
            // returns to categoryMatchMoreResultFragment and keeps it on the stack because
            // inclusive is false.
            LiveEventBus.get<SpuModel>("search_match_more").postDelay(spuModel, 500)
            findNavController().popBackStack(R.id.categoryMatchMoreResultFragment, false)
        }
        "search_add_wish_list" -> {
            viewModel.addWishList(spuModel)
            // The toast is shown at once, before the request finishes and whatever its outcome.
            Toast.makeText(requireActivity(), "添加成功", Toast.LENGTH_SHORT).show()
        }
        "search_add_selling" -> {
            KurilRouter.navigate(KurilPath.publishProductFlutter(spuModel.id))
        }
        else -> {
            // Any other purpose string is used as the event key, and only the id is posted. A null
            // purpose reaches this branch and the !! throws NullPointerException.
            LiveEventBus.get<String>(purpose!!)
                .post(spuModel.id)
            Toast.makeText(requireActivity(), "添加成功", Toast.LENGTH_SHORT).show()
        }
    }
}

/** The result lists hold search hits: the hit picked goes on as the SpuModel it names. */
fun Fragment.pickToy(purpose: String?, item: SearchSPUModel.Data.Item) = pickToy(
    purpose, SpuModel(item.id ?: "", item.name, images = item.images?.filterNotNull(),
        categoryId = item.category_id?.toInt(), category = SpuModel.Category(item.category_id, null, item.category_name),
        mainTag = null, orderCount = item.orders_count?.toInt(), productCount = item.products_count?.toInt())
)
