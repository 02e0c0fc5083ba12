/*
 * Lets the user pick an image tag, either as the typed text or as an item from three paged search
 * sections (tag/IP, category and spu). It reports the choice on the "image_tag" LiveEventBus
 * channel and then closes. Pressing Go or Enter starts a view model search and shows the trimmed
 * text as its own selectable row. Each grid's adapter is bound to a list owned by the view model,
 * and each LiveData emission only toggles that section's visibility and refreshes it. Reaching the
 * bottom of the outer scroll view requests the next page for every section that still has more
 * results.
 */
package tech.evmeto.kuril.module.topic.detail.imageTag

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toolbar
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_add_image_tag.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.network.ImageTagSearchModel
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.utils.KeyboardUtils

class AddImageTagActivity : BaseActivity() {

    private val viewModel: AddImageTagViewModel by viewModels()

    /**
     * These are fields rather than locals because loadData reads their positions later; each lays
     * items out in four columns.
     */
    private val ipLayoutManager = GridLayoutManager(this, 4)

    private val categoryLayoutManager = GridLayoutManager(this, 4)

    private val spuLayoutManager = GridLayoutManager(this, 4)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_image_tag)
        findViewById<Toolbar>(R.id.add_image_tag_tb).setNavigationOnClickListener {
            onBackPressed()
        }
        initSearch()
        findViewById<NestedScrollView>(R.id.image_tag_nsc).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            // 判断是否滚动到底部
            if (v.getChildAt(v.childCount - 1) != null) {
                // Bottom means scrollY has reached the last child's height minus the viewport
                // height, and only while moving down; for example, a 3000px child in a 1000px view
                // triggers at scrollY 2000 or more. All three sections are asked, and each one
                // filters itself inside loadData.
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                    // 这里进行加载数据操作
                    loadData(ipLayoutManager, "tag")
                    loadData(categoryLayoutManager, "category")
                    loadData(spuLayoutManager, "spu")
                }
            }
        }
        KeyboardUtils.showSoftInput(add_image_tag_et)
        // Posts the current field text, which can differ from the shown searched text if the user
        // edited it since. It is sent with relatedType "text" and no relatedId.
        add_image_tag_rl.onClick {
            val tagName = add_image_tag_et.text.toString()
            LiveEventBus.get<ImageTagEvent>("image_tag").post(ImageTagEvent(tagName, relatedType = "text"))
            finish()
        }
        // The adapter holds the view model's list object itself, and the observers below only
        // notify it. So new results reach the grid only if that same list is changed.
        val ipAdapter = ImageTagSearchAdapter(viewModel.ipList)
        findViewById<RecyclerView>(R.id.image_tag_ip_rv).layoutManager = ipLayoutManager
        findViewById<RecyclerView>(R.id.image_tag_ip_rv).adapter = ipAdapter
        // A tapped item posts its name and id with relatedType "tag". A null item yields a null
        // name, and a missing id becomes an empty string.
        ipAdapter.setOnItemClickListener(object : ImageTagSearchAdapter.OnItemClickListener {
            override fun onClick(view: View, item: ImageTagSearchModel.Data.Item?) {
                LiveEventBus.get<ImageTagEvent>("image_tag")
                    .post(ImageTagEvent(item?.name, relatedType = "tag", relatedId = item?.id ?: ""))
                finish()
            }
        })
        val categoryAdapter = ImageTagSearchAdapter(viewModel.categoryList)
        findViewById<RecyclerView>(R.id.image_tag_category_rv).layoutManager = categoryLayoutManager
        findViewById<RecyclerView>(R.id.image_tag_category_rv).adapter = categoryAdapter
        categoryAdapter.setOnItemClickListener(object : ImageTagSearchAdapter.OnItemClickListener {
            override fun onClick(view: View, item: ImageTagSearchModel.Data.Item?) {
                LiveEventBus.get<ImageTagEvent>("image_tag")
                    .post(ImageTagEvent(item?.name, relatedType = "category", relatedId = item?.id ?: ""))
                finish()
            }
        })
        val spuAdapter = ImageTagSearchAdapter(viewModel.spuList)
        findViewById<RecyclerView>(R.id.image_tag_spu_rv).layoutManager = spuLayoutManager
        findViewById<RecyclerView>(R.id.image_tag_spu_rv).adapter = spuAdapter
        spuAdapter.setOnItemClickListener(object : ImageTagSearchAdapter.OnItemClickListener {
            override fun onClick(view: View, item: ImageTagSearchModel.Data.Item?) {
                LiveEventBus.get<ImageTagEvent>("image_tag")
                    .post(ImageTagEvent(item?.name, relatedType = "spu", relatedId = item?.id ?: ""))
                finish()
            }
        })
        // The emitted value is ignored; visibility depends only on the list size, so an empty
        // result hides the whole section.
        viewModel.spuData.observe(this) {
            if (viewModel.spuList.size > 0) {
                findViewById<LinearLayout>(R.id.image_tag_spu_ll).visibility = View.VISIBLE
                spuAdapter.notifyDataSetChanged()
            } else {
                findViewById<LinearLayout>(R.id.image_tag_spu_ll).visibility = View.GONE
            }
        }
        viewModel.ipData.observe(this) {
            if (viewModel.ipList.size > 0) {
                findViewById<LinearLayout>(R.id.image_tag_ip_ll).visibility = View.VISIBLE
                ipAdapter.notifyDataSetChanged()
            } else {
                findViewById<LinearLayout>(R.id.image_tag_ip_ll).visibility = View.GONE
            }
        }
        viewModel.categoryData.observe(this) {
            if (viewModel.categoryList.size > 0) {
                findViewById<LinearLayout>(R.id.image_tag_category_ll).visibility = View.VISIBLE
                categoryAdapter.notifyDataSetChanged()
            } else {
                findViewById<LinearLayout>(R.id.image_tag_category_ll).visibility = View.GONE
            }
        }
        // The totals are shown as counts in the section headers, separate from how many items are
        // loaded.
        viewModel.ipTotalCount.observe(this) {
            findViewById<TextView>(R.id.image_tag_ip_tv).text = "${it}个相关IP"
        }
        viewModel.categoryTotalCount.observe(this) {
            findViewById<TextView>(R.id.image_tag_category_tv).text = "${it}个相关的系列名称"
        }
        viewModel.spuTotalCount.observe(this) {
            findViewById<TextView>(R.id.image_tag_spu_tv).text = "${it}个相关的玩具名称"
        }
    }

    private fun initSearch() {
        // Handles the keyboard's Go action; returning true consumes it, and any other action falls
        // through to default handling.
        add_image_tag_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) { //修改回车键功能
                updateRepoListFromInput();
                true;
            } else {
                false;
            }
        };
        // Covers a physical or IME Enter key press on key-down only, so the key-up of the same
        // press does not search again.
        add_image_tag_et.setOnKeyListener { v, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                updateRepoListFromInput();
                true;
            } else {
                false;
            }
        }
    }

    /**
     * The query is trimmed, so "  abc " searches "abc". A blank query starts no search and leaves
     * the row hidden, but the keyboard is still hidden.
     */
    private fun updateRepoListFromInput() {
        val query = add_image_tag_et.text.trim()
        if (query.isNotEmpty()) {
            findViewById<RelativeLayout>(R.id.add_image_tag_rl).visibility = View.VISIBLE
            findViewById<TextView>(R.id.add_image_tag_name_tv).text = query
            viewModel.search(query.toString())
        }
        KeyboardUtils.hideSoftInput(this)
    }

    /**
     * Undoes what updateRepoListFromInput shows by hiding the typed-text row, and leaves resetting
     * the results to the view model.
     */
    private fun clearData() {
        findViewById<RelativeLayout>(R.id.add_image_tag_rl).visibility = View.GONE
        viewModel.clear()
    }

    /**
     * childCount plus the first visible position gives one past the last visible item. For
     * example, first visible 4 with 4 children on screen over 8 items gives 8 ≥ 8, so the next
     * page is requested. The offset is the list's loaded size, such as 20 after two pages of 10.
     */
    private fun loadData(layoutManager: GridLayoutManager, type: String) {
        val lastVisibleItemPosition =
            layoutManager.childCount + layoutManager.findFirstVisibleItemPosition()
        val itemCount = layoutManager.itemCount
        when (type) {
            "tag" -> {
                if (viewModel.ipHasMore && lastVisibleItemPosition >= itemCount) {
                    // Paging reads the field's untrimmed text, while the first search in
                    // updateRepoListFromInput uses the trimmed text.
                    viewModel.search(add_image_tag_et.text.toString(), "tag", viewModel.ipList.size)
                }
            }
            "category" -> {
                if (viewModel.categoryHasMore && lastVisibleItemPosition >= itemCount) {
                    viewModel.search(
                        add_image_tag_et.text.toString(),
                        "category",
                        viewModel.categoryList.size
                    )
                }
            }
            "spu" -> {
                if (viewModel.spuHasMore && lastVisibleItemPosition >= itemCount) {
                    viewModel.search(
                        add_image_tag_et.text.toString(),
                        "spu",
                        viewModel.spuList.size
                    )
                }
            }
        }
    }
}
