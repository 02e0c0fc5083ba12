/*
 * Gathers counts and preview images for the user's product, auction, post and wish-list sections
 * and publishes them to the view model's holders. On-sale and drawer products load concurrently,
 * their counts are joined with the local wish-list count, then auctions and posts are fetched in
 * turn.
 */
package tech.evmeto.kuril

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.network.RetrofitRequestGO
import tech.evmeto.kuril.room.AppDatabase

suspend fun MainViewModel.getProductInfo(userId: String) = coroutineScope {
    // 抽屉
    val onSellingData = async {
        fetchOnSellingProducts(userId)
    }
    val toyDrawerData = async {
        fetchOffSellingProducts(userId)
    }
    // Both fetches run at once; if either fails, coroutineScope cancels the other and rethrows.
    val onSellingBox = onSellingData.await()
    val toyDrawerBox = toyDrawerData.await()
    productTriple.value = Triple(
        AppDatabase.getInstance().wishListDao().getCount().toInt(),
        onSellingBox.count ?: 0,
        toyDrawerBox.count ?: 0
    )

    // 拍卖
    val auctions = RetrofitRequestGO.apiService.getUserAuctions()
    auctions.data?.let {
        auctionsCountData.value = it.total_count
    }

    // 帖子
    val posts = RetrofitRequest.apiService.getUserPosts(limit = 10)
    posts.count?.let {
        postCountData.value = it
    }

    // 心愿单
    val wishImage = ArrayList<String>()
    AppDatabase.getInstance().wishListDao().getFirstThree().forEach {
        // A wish item with no image adds an empty string, keeping one entry per item.
        wishImage.add(it.images?.firstOrNull() ?: "")
    }

    val onSaleImages = ArrayList<String>()
    // Rows without a first image are skipped, so rows with images [a, b], null and [] give [a].
    if (!onSellingBox.rows.isNullOrEmpty()) {
        for (row in onSellingBox.rows!!) {
            row.spu?.images?.let {
                it.firstOrNull()?.let { first -> onSaleImages.add(first) }
            }
        }
    }
    val drawerImages = ArrayList<String>()
    if (!toyDrawerBox.rows.isNullOrEmpty()) {
        for (row in toyDrawerBox.rows!!) {
            row.spu?.images?.let {
                it.firstOrNull()?.let { first -> drawerImages.add(first) }
            }
        }
    }

    productImage.value = Triple(wishImage, onSaleImages, drawerImages)

}
