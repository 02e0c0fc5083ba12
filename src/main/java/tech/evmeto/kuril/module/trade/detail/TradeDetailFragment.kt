/*
 * Shows a trade category detail screen, configured by a title passed in the arguments. onCreate
 * looks up the config for that title and keeps the first hot tag and the first hot user.
 * onViewCreated fills the accesses and banner tags, builds tabbed filter pages, and sizes a paged
 * horizontal tag grid. It then observes the view model's tag list, but only when the hot tag has a
 * positive id. Each tag list that arrives is turned into one "all tags" entry plus one entry per
 * tag, padded into pages, and shown through the nested adapter.
 */
package tech.evmeto.kuril.module.trade.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.aries.ui.view.tab.SlidingTabLayout
import com.aries.ui.view.tab.listener.OnTabSelectListener
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.tools.ScreenUtils
import org.jetbrains.anko.dip
import tech.evmeto.kuril.MainViewModel
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.trade.filter.TradeDetailFilterFragment
import tech.evmeto.kuril.network.CategoryProfileModel
import tech.evmeto.kuril.network.ConfigIAItemModel
import tech.evmeto.kuril.network.HotTagModel
import tech.evmeto.kuril.network.HotUserModel
import tech.evmeto.kuril.network.TradeTagModel
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.TradeAccessesViewGroup
import tech.evmeto.kuril.utils.view.TradeHotTagsViewGroup
import tech.evmeto.libs.Utils
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.gridpagersnaphelper.GridPagerSnapHelper
import tech.evmeto.libs.gridpagersnaphelper.GridPagerUtils
import tech.evmeto.libs.gridpagersnaphelper.transform.OneRowDataTransform
import tech.evmeto.libs.gridpagersnaphelper.transform.TwoRowDataTransform
import tech.evmeto.libs.imageEngine.ImageLoader

class TradeDetailFragment : BaseFragment() {

    private val viewModel: MainViewModel by activityViewModels()
    /**
     * The factory runs on first access, which happens in observeData after onCreate has set
     * hotTagModel. The third argument is (rows, default 1) * 10 - 1: rows 2 gives 19, and a null
     * hot tag gives 9.
     */
    private val tradeViewModel: TradeDetailViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return TradeDetailViewModel(
                    TradeTagRepository(AppDatabase.getInstance(), lifecycleScope),
                    getTagId(), (hotTagModel?.rows ?: 1) * 10 - 1
                ) as T
            }
        }
    }
    private var titleName: String? = ""
    private var configIAItemModel: ConfigIAItemModel? = null
    private var hotTagModel: HotTagModel? = null

    /**
     * Returns 0 when no hot tag was found, and observeData treats that as "no tag".
     */
    fun getTagId(): Long {
        return hotTagModel?.tagId ?: 0L
    }

    private var hotUserModel: HotUserModel? = null

    private val column = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, every model stays null and none of the config-driven views
        // are filled.
        arguments?.let {
            titleName = it.getString(TRADE_TAG_NAME)
            // A missing title is looked up as an empty string.
            configIAItemModel = viewModel.getConfigIAItemModel(titleName ?: "")
            // Only the first hot tag is used; an empty list gives null, and a null list leaves the
            // field unchanged.
            configIAItemModel?.hotTags?.let { list ->
                hotTagModel = if (list.isNotEmpty()) {
                    list[0]
                } else null
            }
            configIAItemModel?.hotUsers?.let { list ->
                hotUserModel = if (list.isNotEmpty()) {
                    list[0]
                } else null
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trade_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configIAItemModel?.let {
            var list = it.accesses
            // Accesses are passed on even when the list is empty, while banner tags below need at
            // least one entry.
            if (list != null) {
                requireView().findViewById<TradeAccessesViewGroup>(R.id.accesses_lv).setModel(list)
            }
        }
        configIAItemModel?.let {
            var list = it.bannerTags
            if (!list.isNullOrEmpty()) {
                requireView().findViewById<TradeHotTagsViewGroup>(R.id.banner_tags_lv)
                    .setTags(list)
            }
        }

        configIAItemModel?.let { setupViewPagerAndTab(it) }
        // initTagView must run before observeData so the grid's layout manager and snap helper
        // exist before an adapter is attached.
        initTagView()
        observeData()
    }

    private fun observeData() {
        // A missing or non-positive tag id hides the card and never touches tradeViewModel, so the
        // view model is never created.
        if ((hotTagModel?.tagId ?: 0L) <= 0L) {
            requireView().findViewById<MaterialCardView>(R.id.head_tag_cv).gone()
        } else {
            requireView().findViewById<MaterialCardView>(R.id.head_tag_cv).visible()
            // Bound to the view lifecycle, so the observer goes away with the view; every emission
            // builds a fresh adapter.
            tradeViewModel.tradeTagsList.observe(viewLifecycleOwner, object : Observer<List<TradeTagModel>> {
                override fun onChanged(list: List<TradeTagModel>) {
                    refreshTagView(list)
                }
            })
        }
    }


    private fun initTagView() {
        hotTagModel?.let {
            // Only rows == 1 gets the 94dp height; any other row count gets 188dp.
            if (it.rows == 1) {
                requireView().findViewById<MaterialCardView>(R.id.head_tag_cv).layoutParams.height =
                    requireActivity().dip(94)
            } else {
                requireView().findViewById<MaterialCardView>(R.id.head_tag_cv).layoutParams.height =
                    requireActivity().dip(188)
            }
            // The grid is horizontal with one span per row, so the snap helper pages by rows × 5
            // cells.
            requireView().findViewById<RecyclerView>(R.id.head_tag_rv).layoutManager = GridLayoutManager(requireContext(), it.rows, GridLayoutManager.HORIZONTAL, false)
            val pagerSnapHelper = GridPagerSnapHelper()
            pagerSnapHelper.setRow(it.rows)
            pagerSnapHelper.setColumn(column)
            pagerSnapHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.head_tag_rv))
        }
    }

    private fun refreshTagView(dataList: List<TradeTagModel>) {
        // The leading entry with id -1 opens the full tag list of the main tag
        val list = mutableListOf(
            CategoryProfileModel(
                id = -1,
                image = R.drawable.ic_trade_tag_all.toString(),
                name = hotTagModel?.name,
                mainTagId = hotTagModel?.tagId
            )
        )
        list.addAll(dataList.map {
            CategoryProfileModel(
                id = it.id,
                image = it.images?.logo,
                name = it.name
            )
        })
        // Each cell is a fifth of the screen width minus 32dp, using integer division: a 1080px
        // screen at density 3 gives (1080 - 96) / 5 = 196px.
        val viewWidth = (ScreenUtils.getScreenWidth(requireContext()) - ScreenUtils.dip2px(requireContext(),32f)) / column
        val adapter = TradeTagViewPagerAdapter(
            requireContext(), when(hotTagModel?.rows) {
                1 -> GridPagerUtils.transformAndFillEmptyData(OneRowDataTransform(column), list)
                else -> GridPagerUtils.transformAndFillEmptyData(TwoRowDataTransform(column), list)
            }, viewWidth
        )
        requireView().findViewById<RecyclerView>(R.id.head_tag_rv).adapter = adapter
    }

    private fun setupViewPagerAndTab(configIAItemModel: ConfigIAItemModel) {
        // Tab titles come from the filter names; null filters give zero pages.
        val tabLayoutData = configIAItemModel.filters?.map { it.name }
        requireView().findViewById<ViewPager>(R.id.trade_detail_vp).adapter =
            object: FragmentStatePagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    // A missing type becomes an empty string, and a null tagId becomes the text
                    // "null" through toString on a nullable value.
                    val type = configIAItemModel.filters?.get(position)?.type ?: ""
                    val tag = configIAItemModel.filters?.get(position)?.tagId.toString()
                    return TradeDetailFilterFragment.newInstance(type, tag)
                }

                override fun getCount(): Int = tabLayoutData?.size ?: 0
            }
        // Keeps one filter page on each side of the current page alive.
        requireView().findViewById<ViewPager>(R.id.trade_detail_vp).offscreenPageLimit =
            1
        requireView().findViewById<SlidingTabLayout>(R.id.trade_detail_tab)
            .setViewPager(
                requireView().findViewById<ViewPager>(R.id.trade_detail_vp),
                tabLayoutData?.toTypedArray()
            )
        requireView().findViewById<SlidingTabLayout>(R.id.trade_detail_tab)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {
                }

                // Picking a tab scrolls the pager to it with animation; reselecting a tab does
                // nothing.
                override fun onTabSelect(position: Int) {
                    requireView().findViewById<ViewPager>(R.id.trade_detail_vp)
                        .setCurrentItem(position, true)
                }
            })
    }

    /**
     * Grid adapter for the tag cells; each cell is given a fixed width so that five of them fill a
     * row.
     */
    class TradeTagViewPagerAdapter(
        val context: Context,
        var dataList: MutableList<CategoryProfileModel>,
        private val itemWidth: Int
    ) : RecyclerView.Adapter<TradeTagViewPagerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.view_trade_tag_item, parent, false)
            return ViewHolder(itemView, itemWidth)
        }

        /**
         * Appends the new items and redraws the whole list.
         */
        fun addData(list: List<CategoryProfileModel>) {
            dataList.addAll(list)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindData(dataList[position])
        }

        class ViewHolder(itemView: View, itemWidth: Int) : RecyclerView.ViewHolder(itemView) {

            private val imageView: ImageView
            private val textView: TextView

            init {
                imageView = itemView.findViewById(R.id.view_item_icon)
                textView = itemView.findViewById(R.id.view_item_title)
                // Overrides the inflated width so that the cell width set in refreshTagView
                // applies.
                itemView.layoutParams.width = itemWidth
            }

            /**
             * A null item hides the cell, and a non-null item sets it visible again, since view
             * holders are reused.
             */
            fun bindData(itemData: CategoryProfileModel?) {
                itemData?.let {
                    itemView.visibility = View.VISIBLE
                    val image = itemData.image
                    // Images that are not URLs hold a drawable resource id
                    if (image.isNullOrEmpty() || image.startsWith("http")) {
                        // Null or empty images also go through ImageLoader here.
                        ImageLoader.loadCornerImage(imageView,image,4f,true)
                    } else {
                        // Any other string must be numeric; otherwise toInt throws
                        // NumberFormatException.
                        Glide.with(Utils.context).load(image.toInt()).into(imageView)
                    }
                    textView.text = it.name
                    itemView.onClick {
                        // Only id -1 opens the all-tags screen for mainTagId; every other id,
                        // including null (passed on as "null"), opens that tag's detail.
                        if(itemData.id == null || itemData.id != -1) {
                            KurilRouter.navigate(KurilPath.tagDetail(itemData.id.toString(),"tag"))
                        } else {
                            KurilRouter.navigate(KurilPath.allTags(itemData.mainTagId.toString()))
                        }
                    }
                } ?: run {
                    itemView.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /**
         * Argument key shared by newInstance and onCreate.
         */
        private const val TRADE_TAG_NAME = "title_name"
        /**
         * [title] is what onCreate uses to find this fragment's config.
         */
        fun newInstance(title: String): TradeDetailFragment {
            return TradeDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(TRADE_TAG_NAME, title)
                }
            }
        }
    }
}
