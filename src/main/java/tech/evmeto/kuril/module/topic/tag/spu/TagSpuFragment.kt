/*
 * Shows a four-column grid of SPU items for a tag or a category, using a TagDetailViewModel shared
 * with the host activity. newInstance puts the tag id into the arguments, and onCreate reads it
 * back. onViewCreated then picks the category path or the tag path from viewModel.type. The tag
 * path waits for category data and then for an Int posted on the "tag_spu_category_count" event
 * bus. Only after both does it build the adapter, header and tabs, reset the static tagIds and
 * load SPUs. Tab clicks rewrite TagDetailViewModel.tagIds and call refreshSpus.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.yalantis.ucrop.util.ScreenUtils

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.topic.tag.TagDetailViewModel
import tech.evmeto.kuril.module.topic.tag.product.TagTabBean
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class TagSpuFragment : BaseFragment() {
    private var tagId: Long = 0
    /**
     * Scoped to the activity, so type, tagConfigData and the LiveData fields set by other screens
     * in that activity are visible here.
     */
    private val viewModel: TagDetailViewModel by activityViewModels()

    companion object {
        const val TAG_ID = "tag_id"

        fun newInstance(tagId: Long): TagSpuFragment {
            return TagSpuFragment().apply {
                arguments = Bundle().apply {
                    putLong(TAG_ID, tagId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both leave tagId at 0.
        tagId = arguments?.getLong(TAG_ID) ?: 0L
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tag_spu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any type other than exactly "category", including null, takes the tag path.
        if (viewModel.type!="category") {
            setTagData()
        } else {
            setCategoryData()
        }
    }
    private fun setCategoryData() {
        // This path sets no span lookup and no click listener, so every cell, including position
        // 0, takes one of the four columns.
        val adapter = SpuAdapter(viewModel.type)
        val gridLayoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.tag_spu_rv_list).apply {
            layoutManager = gridLayoutManager
            addItemDecoration(
                GridSpacingItemDecoration(4, ScreenUtils.dip2px(this@TagSpuFragment.context, 8f), true)
            )
            this.adapter = adapter
        }
        // The load is requested before observing; the safe call means nothing is observed when
        // spuData is null.
        viewModel.getSpus()
        viewModel.spuData?.observe(viewLifecycleOwner, Observer { spus ->
            adapter.submitList(spus)
        })
    }


    private fun setTagData() {
        viewModel.getCategoryList(tagId.toString())
        viewModel.categoryData?.observe(viewLifecycleOwner,{categoryList->
            LiveEventBus.get("tag_spu_category_count", Int::class.java).observe(viewLifecycleOwner) {
                // The Int posted on the bus is passed to the adapter and also drives the header
                // span below.
                val adapter = SpuAdapter(viewModel.type,it)
                adapter.onSpuClickListener = object : SpuAdapter.OnSpuClickListener {
                    override fun onAllCategoryClick() {
                        KurilRouter.navigate(KurilPath.tagAllCategory(tagId))
                    }

                    override fun onTabFilterClick(tab: TagTabBean) {
                        // A tab with an id filters by both ids, e.g. tagId 12 and tab id 5 give
                        // ["12", "5"]. The leading tab has a null id, so it resets the filter to
                        // the tag alone.
                        if (tab.id != null) {
                            val ids = listOf(tagId.toString(), tab.id.toString())
                            TagDetailViewModel.tagIds = ids.toTypedArray()
                        } else {
                            TagDetailViewModel.tagIds = arrayOf(tagId.toString())
                        }
                        viewModel.refreshSpus()
                    }
                }

                val gridLayoutManager = GridLayoutManager(context, 4)

                requireView().findViewById<RecyclerView>(R.id.tag_spu_rv_list).apply {
                    layoutManager = gridLayoutManager
                    // Position 0 takes all 4 spans when the posted count is above 0, e.g. a count
                    // of 3 gives the header a full row. With 0 it takes one cell like any item.
                    gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // The header spans the full row when there are categories
                            if (position==0 && it>0)
                                return 4
                            else
                                return 1
                        }
                    }

                    addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this@TagSpuFragment.context, 8f), true))
                    this.adapter = adapter
                }

                // The list is stored on the adapter first. When the holder at position 0 is
                // already attached, it is also pushed straight into it.
                adapter.categoryData = categoryList
                if(requireView().findViewById<RecyclerView>(R.id.tag_spu_rv_list).findViewHolderForAdapterPosition(0)!=null) {

                    val holder = requireView().findViewById<RecyclerView>(R.id.tag_spu_rv_list)
                        .findViewHolderForAdapterPosition(0)

                    // This cast throws if the holder at position 0 is not a HeaderViewHolder.
                    holder as SpuAdapter.HeaderViewHolder
                    holder.submitAdapter(categoryList)
                }

                // Tabs are built only when tagConfigData is non-null. Null hotTags leave just the
                // single leading tab without an id.
                viewModel.tagConfigData?.let { tagConfig ->
                    val tabs = mutableListOf<TagTabBean>()

                    tabs.add(
                        TagTabBean(
                            name = "全部"
                        )
                    )

                    tabs.addAll(
                         tagConfig.hotTags?.map { tag ->
                            TagTabBean(
                                id = tag?.id,

                                name = tag?.name
                            )
                        } ?: emptyList()
                    )
                    adapter.tabs = tabs
                    if (requireView().findViewById<RecyclerView>(R.id.tag_spu_rv_list)
                            .findViewHolderForAdapterPosition(0) != null
                    ) {
                        val holder = requireView().findViewById<RecyclerView>(R.id.tag_spu_rv_list)
                            .findViewHolderForAdapterPosition(0)

                        (holder as SpuAdapter.HeaderViewHolder).setupTabs(tabs)
                    }
                }
                // Resets the filter to the tag alone before the first load, clearing any tab
                // filter left from earlier.
                TagDetailViewModel.tagIds = arrayOf(tagId.toString())
                viewModel.getSpus()
                viewModel.spuData?.observe(viewLifecycleOwner, Observer { spus ->
                    adapter.submitList(spus)
                })
            }
        })
    }
}
