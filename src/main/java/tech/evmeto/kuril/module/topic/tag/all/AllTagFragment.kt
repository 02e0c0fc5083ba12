/*
 * Shows every tag as a four-column grid next to a list of tag categories, with a toolbar back
 * button and a search entry. The list's contents are chosen by the view model's shared static
 * fields PARENT_ID and FOLLOW_TAG. The navigation argument tagId sets both fields and picks which
 * category starts selected. A category click rewrites the fields and calls refresh. The fields
 * must be set before getTagList runs, and tagList is read only after that call.
 */
package tech.evmeto.kuril.module.topic.tag.all

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.android.synthetic.main.fragment_all_tag.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.DefaultConfigModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class AllTagFragment : BaseFragment() {
    private val viewModel: AllTagViewModel by viewModels()

    private val args: AllTagFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        all_tag_toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        all_tag_search_tv.onClick {
            KurilRouter.navigate(KurilPath.search())
        }
        // Four columns, matching the column count given to the spacing decoration below; 8 dp is
        // converted to pixels for the gap.
        all_tag_list_rv.layoutManager = GridLayoutManager(requireContext(),4)
        all_tag_list_rv.addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(requireContext(),8f),true))
        val adapter = AllTagAdapter()
        all_tag_list_rv.adapter = adapter
        viewModel.getDefaultConfig()
        viewModel.tabsData.observe(viewLifecycleOwner, Observer {
            // A new layout manager and category adapter are built on every emission of tabsData,
            // so each new tab list fully replaces the old one.
            all_tag_category_list_rv.layoutManager = LinearLayoutManager(requireContext())
            val categoryAdapter = AllTagCategoryAdapter(it)
            all_tag_category_list_rv.adapter = categoryAdapter
            // The last tab whose tagId equals the argument becomes selected; if none match, the
            // adapter's default selection is kept.
            it.forEachIndexed { index, allTagTab ->
                if (allTagTab.tagId == args.tagId) {
                    categoryAdapter.selectedPosition = index
                    categoryAdapter.notifyDataSetChanged()
                }
            }
            // The listener is attached after the initial selection, so marking the first category
            // does not trigger a refresh.
            categoryAdapter.listener = object : AllTagCategoryAdapter.OnCategoryClickListener{
                override fun onCategoryClick(model: DefaultConfigModel.AllTagTab) {
                    // The "myFollow" id switches to followed tags and leaves PARENT_ID as it was;
                    // any other id turns that mode off and uses its own id as the parent.
                    if (model.tagId == "myFollow") {
                        AllTagViewModel.FOLLOW_TAG = true
                    } else {
                        AllTagViewModel.FOLLOW_TAG = false
                        AllTagViewModel.PARENT_ID = model.tagId
                    }
                    viewModel.refresh()
                }
            }
        })

        AllTagViewModel.PARENT_ID =args.tagId
        // A "myFollow" pick made on an earlier opening must not decide this one's list.
        AllTagViewModel.FOLLOW_TAG = args.tagId == "myFollow"
        viewModel.getTagList()
        // The safe call means no observer is registered if tagList is still null after getTagList.
        viewModel.tagList?.observe(viewLifecycleOwner, Observer {
            adapter.submitList(it)
        })
    }

}
