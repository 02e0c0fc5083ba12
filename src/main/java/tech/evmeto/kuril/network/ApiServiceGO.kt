/*
 * Declares Retrofit suspend calls for auctions, payment and search, each returning its response
 * body decoded into a model class. Paths begin with a slash, so Retrofit resolves them against the
 * host of its base URL. Auctioneer routes page with start_index/max_results, while plast routes
 * use hyphenated start-index/max-results. Where a call carries an Authorization header, it is
 * built from LoginHelper unless the caller passes auth explicitly.
 */
package tech.evmeto.kuril.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import tech.evmeto.kuril.utils.helper.LoginHelper

/**
 * Kotlin evaluates default arguments on every call, so the Authorization defaults here read
 * LoginHelper.getToken() at request time.
 */
interface ApiServiceGO {
    @POST("/auctioneer/auction/create")
    suspend fun auctionCreate(
        @Body req: AuctionCreateReq,
        @Header("Authorization") auth: String = "Bearer ${LoginHelper.getToken()}"
    ): AuctionCreateModel

    /**
     * Sends no Authorization header, unlike auctionCreate.
     */
    @GET("/auctioneer/auction/info")
    suspend fun getAuctionDetailInfo(
        @Query("auction_id") auctionId: String
    ): AuctionDetailInfoModel

    /**
     * With only auctionId given, the query is auction_id=…&start_index=0&max_results=10.
     */
    @GET("/auctioneer/bid/list")
    suspend fun getAuctionRecordList(
        @Query("auction_id") auctionId: String,
        @Query("start_index") startIndex: Int = 0,
        @Query("max_results") maxResults: Int = 10
    ): AuctionRecordListModel

    @GET("/auctioneer/auctions/list")
    suspend fun getAuctions(
        @Query("start_index") startIndex: Int = 0,
        @Query("max_results") maxResults: Int = 10,
        @Query("status") status: String? = null,
        @Query("user_id") userId: String? = null,
        @Query("tags") tags: String? = null,
        @Query("sort_by") sortBy: String? = null,
        @Query("spu_id") spuId: String? = null,
        @Query("product_id") productId: String? = null,
    ): AuctionsListModel

    /**
     * auth is the first parameter, so callers relying on its default must name the later
     * arguments, e.g. getMyAuctions(status = s).
     */
    @GET("/auctioneer/user/biddings")
    suspend fun getMyAuctions(
        @Header("Authorization") auth: String = "Bearer ${LoginHelper.getToken()}",
        @Query("start_index") startIndex: Int = 0,
        @Query("max_results") maxResults: Int = 10,
        @Query("status") status: String? = null
    ): AuctionsListModel

    /**
     * As with getMyAuctions, a first unnamed argument fills auth.
     */
    @GET("/auctioneer/auction/follow")
    suspend fun getMyFollowAuctions(
        @Header("Authorization") auth: String = "Bearer ${LoginHelper.getToken()}",
        @Query("start_index") startIndex: Int = 0,
        @Query("max_results") maxResults: Int = 10
    ): AuctionsListModel

    /**
     * maxResults comes before startIndex here, so positional Int arguments bind in that order.
     * userId defaults to LoginHelper.uid, read at call time.
     */
    @GET("/auctioneer/user/auctions")
    suspend fun getUserAuctions(
        @Header("Authorization") auth: String = "Bearer ${LoginHelper.getToken()}",
        @Query("user_id") userId: String = LoginHelper.uid,
        @Query("max_results") maxResults: Int = 10,
        @Query("start_index") startIndex: Int = 0,
    ): AuctionsListModel

    /**
     * type becomes the last path segment, so type = "tag" requests the same URL as
     * imageTagSearchTag. size defaults to 20, versus 10 in the fixed-path variants.
     */
    @GET("/plast/search/{type}")
    suspend fun imageTagSearch(
        @Path("type") type: String,
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int = 20,
    ): ImageTagSearchModel

    /**
     * Same endpoint as searchCategory, but decoded into ImageTagSearchModel and sending
     * max-results=10 by default.
     */
    @GET("/plast/search/category")
    suspend fun imageTagSearchCategory(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int = 10,
    ): ImageTagSearchModel

    @GET("/plast/search/product")
    suspend fun imageTagSearchProduct(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int = 10,
    ): ImageTagSearchModel

    @GET("/plast/search/spu")
    suspend fun imageTagSearchSpu(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int = 10,
    ): ImageTagSearchModel

    @GET("/plast/search/tag")
    suspend fun imageTagSearchTag(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int = 10,
    ): ImageTagSearchModel

    /**
     * The cookie parameter fills the Authorization header with the same Bearer token as the other
     * authorized calls.
     */
    @POST("/order/pay")
    suspend fun pay(
        @Body req: PayReq,
        @Header("Authorization") cookie: String = "Bearer ${LoginHelper.getToken()}",
    ): PayModel

    /**
     * Here and in the other search* calls with a nullable size, a null size drops max-results from
     * the query.
     */
    @GET("/plast/search/category")
    suspend fun searchCategory(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int? = null,
    ): SearchCategoryModel

    @GET("/plast/hotwords")
    suspend fun searchHotWords(): SearchHotWordsListModel

    @GET("/plast/search/product")
    suspend fun searchProduct(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int? = null,
    ): SearchProductModel

    @GET("/plast/search/spu")
    suspend fun searchSpu(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int? = null,
    ): SearchSPUModel

    /**
     * The Kotlin parameter is query, but it is sent as q.
     */
    @GET("/plast/suggestion")
    suspend fun searchSuggestion(
        @Query("q") query: String
    ): SearchSuggestionListModel

    @GET("/plast/search/tag")
    suspend fun searchTag(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int? = null,
    ): SearchTagModel

    @GET("/plast/search/topic")
    suspend fun searchTopic(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int? = null,
    ): SearchTopicModel

    @GET("/plast/search/user")
    suspend fun searchUser(
        @Query("q") q: String,
        @Query("start-index") start: Int = 0,
        @Query("max-results") size: Int? = null,
    ): SearchUserModel
}
