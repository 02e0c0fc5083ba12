/*
 * Backs a detail screen for either a tag or a category, chosen by `type` and `id`, which callers
 * set before any loader runs. Profile, follow state and a manually paged product list are fetched
 * in coroutines and published through MutableLiveData. Topics, posts, styles, categories and
 * auctions come from Paging `LivePagedListBuilder` pipelines, each stored in a nullable field.
 * Each get method rebuilds its pipeline, so observers must attach to the new LiveData after
 * calling it. Each refresh method invalidates the current DataSource.
 */
package tech.evmeto.kuril.module.topic.tag

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.aries.ui.view.tab.listener.CustomTabEntity

import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.module.topic.tag.post.PostListFactory
import tech.evmeto.kuril.module.topic.tag.post.category.CategoryPostListFactory
import tech.evmeto.kuril.module.topic.tag.spu.CategoryDataFactory
import tech.evmeto.kuril.module.topic.tag.spu.SpuDataFactory
import tech.evmeto.kuril.module.topic.tag.topic.TopicListFactory
import tech.evmeto.kuril.module.trade.auction.AuctionFactory
import tech.evmeto.kuril.network.AuctionsListModel
import tech.evmeto.kuril.network.CategoryProfileModel
import tech.evmeto.kuril.network.CircleTopicModel
import tech.evmeto.kuril.network.ProductModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.TagConfigModel
import tech.evmeto.kuril.network.TagFollowReq
import tech.evmeto.kuril.network.TagProfileInfoModel
import tech.evmeto.kuril.network.TopicDetailPostModel
import tech.evmeto.kuril.network.TradeCategoryModel
import tech.evmeto.kuril.utils.data.TabEntity
import tech.evmeto.libs.extension.launch

class TagDetailViewModel : BaseViewModel() {

    companion object {
        var tagIds: Array<String>? = null
    }

    var id: Long = 0

    var tagConfigData: TagConfigModel? = null

    var tagTopicsData: LiveData<PagedList<CircleTopicModel>>? = null

    var tagPostsData: LiveData<PagedList<TopicDetailPostModel>>? = null

    var categoryData: LiveData<PagedList<TradeCategoryModel>>? = null

    var productData: LiveData<PagedList<ProductModel>>? = null

    var spuData: LiveData<PagedList<SpuModel>>? = null

    var auctionData: LiveData<PagedList<AuctionsListModel.Data.Item>>? = null

    /**
     * Five-entry tab list; the list below is identical minus the last entry, for screens without a
     * product tab.
     */
    val tabs: ArrayList<CustomTabEntity> = arrayListOf(
        TabEntity("资料"),
        TabEntity("话题"),
        TabEntity("帖子"),
        TabEntity("款式"),
        TabEntity("商品")
    )

    val tabsWithoutProducts: ArrayList<CustomTabEntity> = arrayListOf(
        TabEntity("资料"),
        TabEntity("话题"),
        TabEntity("帖子"),
        TabEntity("款式")
    )

    /**
     * Only "tag" and "category" are handled by the `when` blocks below; any other value makes
     * those loaders do nothing.
     */
    var type: String = ""

    /**
     * Evaluated once at construction from the value `id` holds then (0 by default); later
     * assignments to `id` do not update it.
     */
    var productTagIds = arrayOf(id)

    fun getProfileInfo() {
        when (type) {
            "tag" -> getTagProfile(id)
            "category" -> getCategoryProfile(id)
        }
    }

    val tagProfileInfo = MutableLiveData<TagProfileInfoModel>()

    fun getTagProfile(id: Long) {
        // The tag config is awaited before the profile request, so a failure in the first call
        // leaves `tagProfileInfo` unchanged; the empty second lambda does nothing further with the
        // failure.
        launch({
            tagConfigData = RetrofitRequest.apiService.getTagConfig(
                id.toString()
            )
            tagProfileInfo.value = RetrofitRequest.apiService.getTagProfileInfo(id, arrayOf("profile", "meta"))
        }, {})
    }

    val categoryProfileInfo = MutableLiveData<CategoryProfileModel>()

    fun getCategoryProfile(id: Long) {

        launch({
            categoryProfileInfo.value = RetrofitRequest.apiService.getCatrgoryProfileInfo(
                id,
                arrayOf("profile")
            )
        }, {})

    }

    fun follow(id: Long, isFollow: Boolean) {
        launch({
            RetrofitRequest.apiService.followTag(
                TagFollowReq(
                    id,
                    isFollow
                )
            )

            // Re-fetches the profile in a new coroutine after the follow call returns, so the
            // published profile reflects the new follow state.
            getTagProfile(id)

        }, {})
    }

    fun getTopics(type: String, relatedId: String) {
        // Replaces any previous pipeline: 10 items per page, no placeholders, so the list only
        // grows as pages arrive.
        tagTopicsData = LivePagedListBuilder(
            TopicListFactory(viewModelScope, type, relatedId),
            PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
        ).build()
    }

    fun refreshTopics() {
        // Safe-calls make this a no-op until `getTopics` has run and a first list has been
        // emitted; invalidating makes the factory supply a fresh DataSource that reloads from the
        // start.
        tagTopicsData?.value?.dataSource?.invalidate()
    }


    fun getPosts() {
        when (type) {
            "tag" -> getTagPosts(arrayOf(id))
            "category" -> getCategoryPosts(id.toString())
        }
    }


    fun getTagPosts(tagIds: Array<Long>, orderBy: String = "updatedAt") {
        tagPostsData = LivePagedListBuilder(
            PostListFactory(viewModelScope, tagIds, orderBy),
            PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
        ).build()
    }

    fun getCategoryPosts(id: String, orderBy: String = "updatedAt") {
        tagPostsData = LivePagedListBuilder(
            CategoryPostListFactory(viewModelScope, id, orderBy),
            PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
        ).build()
    }

    fun refreshPosts() {
        tagPostsData?.value?.dataSource?.invalidate()
    }


    fun getCategoryList(tagId: String) {
        // Its refresh is a no-op until this has run and produced a list.
        categoryData = LivePagedListBuilder(
            CategoryDataFactory(viewModelScope, tagId),
            PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
        ).build()
    }

    fun refreshCategory() {
        categoryData?.value?.dataSource?.invalidate()
    }

    fun getSpus() {
        when (type) {
            "tag" -> spuData = LivePagedListBuilder(
                SpuDataFactory(viewModelScope, null, null),
                PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(20).build()
            ).build()
            "category" -> spuData = LivePagedListBuilder(
                SpuDataFactory(viewModelScope, null, id.toString()),
                PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(20).build()
            ).build()
        }
    }

    fun refreshSpus() {
        spuData?.value?.dataSource?.invalidate()
    }


    /**
     * Filled by hand rather than through Paging; `productListData` signals when it changes.
     */
    var productList = arrayListOf<ProductModel>()

    var productListData = MutableLiveData<Int>()

    fun getProductList(tagIds: Array<Long>, offset: Int = 0) {
        when (type) {
            "tag" -> {
                getTagProductList(tagIds, offset)
            }
            "category" -> {
                // Only `id` is used for categories; the `tagIds` argument is ignored on this
                // branch.
                getCategoryProductList(offset = offset)
            }
        }
    }

    fun refreshProductList() {
        // Reloads from offset 0 using `productTagIds`, which clears the list before the first page
        // is added again.
        getProductList(productTagIds, 0)
    }


    fun getTagProductList(tagIds: Array<Long>, offset: Int = 0) {

        launch({

            val resp = RetrofitRequest.apiService.getProductsByTag(
                tagIds,
                offset = offset,
                limit = 10
            )

            // When `rows` is null, the list is left unchanged and no offset is emitted.
            resp.rows?.let {
                // Offset 0 means a fresh load. For example, offset 0 returning 10 rows leaves 10
                // items; a later call with offset 10 returning 10 rows appends them, giving 20.
                if (offset == 0) {
                    productList.clear()
                }

                productList.addAll(it)

                // Emitting the offset lets observers tell a reload (0) from an appended page
                // (non-zero).
                productListData.value = offset
            }

        }, {})


    }

    fun getCategoryProductList(offset: Int = 0) {

        launch({

            // Requests 10 products per call, matching the tag request, so callers can advance the
            // offset in steps of 10.
            val resp = RetrofitRequest.apiService.getProductByCategory(
                categoryId = id.toString(),
                offset = offset,
                limit = 10
            )

            resp.rows?.let {
                if (offset == 0) {
                    productList.clear()
                }

                productList.addAll(it)

                productListData.value = offset
            }

        }, {})

    }

    fun getAuctionsList() {
        // Auctions are filtered by `id` as a string, with null as the second argument; the result
        // is paged 10 at a time without placeholders.
        auctionData = LivePagedListBuilder(
            AuctionFactory(
                viewModelScope,
                id.toString(),
                null
            ),
            PagedList.Config.Builder().setEnablePlaceholders(false).setPageSize(10).build()
        ).build()
    }

}
