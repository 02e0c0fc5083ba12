/*
 * Declares the app's HTTP endpoints as a Retrofit interface; Retrofit builds the implementation at
 * runtime from each method's annotations. Suspend methods send their request when called from a
 * coroutine and return either the decoded body or a Response wrapper. Methods returning Call send
 * nothing until the caller runs execute or enqueue. Several endpoints are declared twice, once in
 * each style, so callback code and coroutine code reach the same server path. Paths that begin
 * with a slash resolve against the root of the builder's base URL, while methods with a Url
 * parameter go to whatever address the caller passes.
 */
package tech.evmeto.kuril.network

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * api
 */
interface ApiService {
    /**
     * Nothing is sent until the returned Call is executed or enqueued; the suspend follow method
     * posts the same FollowReq to this same path.
     */
    @POST("/user/relations/action/add")
    fun followAsync(@Body req: FollowReq): Call<Unit>

    /**
     * Call-style twin of deleteFollow; both post a FollowReq to the same delete path.
     */
    @POST("/user/relations/action/delete")
    fun deleteFollowAsync(@Body req: FollowReq): Call<Unit>

    /**
     * Call-style twin of getRelation; both decode the reply into RelatedModel through the
     * configured converter.
     */
    @POST("/user/relations/action/get-relation")
    fun getRelationAsync(@Body req: RelatedReq): Call<RelatedModel>

    /**
     * Because the return type is a plain body, any non-2xx status makes this call throw
     * HttpException instead of returning, so callers need to catch it.
     */
    @POST("/user/action/send-verify-code")
    suspend fun sendVerifyCode(@Body phone: VerifyCodeReq): VerifyCodeResp

    /**
     * Unlike loginPhone and loginWechat, this login is Call-based, but all three decode the same
     * LoginResp.
     */
    @POST("/user/login/chuanglan")
    fun loginChuanglan(@Body token: ChuanglanReq): Call<LoginResp>

    @POST("/user/login/phone")
    suspend fun loginPhone(@Body phone: LoginPhoneReq): LoginResp

    @POST("/user/login/wechat-app")
    suspend fun loginWechat(@Body wechat: LoginWechatReq): LoginResp

    @GET("/im/token")
    suspend fun imToken(): ImTokenResp

    @GET("/user/users/me")
    suspend fun userMe(): MeModel

    /**
     * The id is placed into the path segment. The Kotlin parameter named page fills the
     * shouldReturnPhone query, and its default false is still sent as shouldReturnPhone=false.
     */
    @GET("/user/users/{id}")
    suspend fun userInfoById(
        @Path("id") id: String,
        @Query("shouldReturnPhone") page: Boolean = false
    ): UserInfoModel


    /**
     * Returning Response<Unit> means error statuses come back with isSuccessful false instead of
     * throwing, so the caller must check that flag itself.
     */
    @PUT("/user/users/me")
    suspend fun userEditMeSuspend(@Body meResp: MeEditModel?): Response<Unit>


    /**
     * Same PUT as userEditMeSuspend, but the body is left unconverted as a ResponseBody, which the
     * caller has to close after reading.
     */
    @PUT("/user/users/me")
    fun userEditMe(@Body meResp: MeEditModel?): Call<ResponseBody>

    /**
     * Success or failure is known only from the Response status; no body is decoded.
     */
    @POST("/user/action/bind-location")
    suspend fun userBindLocation(@Body req: UserBindLocationReq): Response<Unit>

    /**
     * With no declared return type, a successful body is discarded and the call just completes,
     * while an error status throws.
     */
    @POST("/user/relations/action/add")
    suspend fun follow(@Body req: FollowReq)

    @POST("/user/relations/action/delete")
    suspend fun deleteFollow(@Body req: FollowReq)

    @POST("/user/relations/action/get-relation")
    suspend fun getRelation(@Body req: RelatedReq): RelatedModel


    /**
     * Like follow, this returns nothing, so only completion or an exception tells the caller the
     * result.
     */
    @POST("/trade/tags/action/follow")
    suspend fun followTag(@Body req: TagFollowReq)


    /**
     * offset is always sent, as 0 unless the caller passes another value.
     */
    @GET("/trade/feeds/chaowan")
    suspend fun getFeedChaowan(@Query("offset") offset: Int = 0): FeedsChaowan?

    @GET("/user/relations/followers")
    suspend fun getFollowers(
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("relatedId") relatedId: String? = null
    ): FollowingListModel?

    @GET("/trade/tags")
    suspend fun getTags(
        @Query("parentId") parentId: String? = null,
        @Query("name") name: String? = null,
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = "followerCount",
    ): AllTagListModel

    /**
     * Same path as getTags, but parentId is a Long here and orderBy is non-null, so orderBy is
     * always sent; in getTags a null orderBy is left out of the query.
     */
    @GET("/trade/tags")
    suspend fun getTagList(
        @Query("parentId") parentId: Long? = null,
        @Query("name") name: String? = null,
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String = "followerCount",
    ): TradeTagsList

    /**
     * Same path as getTagConfigList, which is Call-based and decodes the reply as TradeTagsList
     * instead of TagConfigModel.
     */
    @GET("/trade/tags/{id}/config")
    suspend fun getTagConfig(@Path("id") id: String): TagConfigModel

    /**
     * An array query expands into one pair per element under the attrs[] name, so arrayOf("a","b")
     * sends two attrs[] values. A null array or null scalar is left out entirely.
     */
    @GET("/trade/v2/categories")
    suspend fun getCategories(
        @Query("tagId") tagId: Long? = null,
        @Query("mainTagId") mainTagId: Long? = null,
        @Query("name") name: String? = null,
        @Query("attrs[]") attrs: Array<String>? = null,
        @Query("orderBy") orderBy: String = "hot",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 10,
    ): TradeV2CategoriesList

    /**
     * userId has no default, so every call must name the user whose followed tags are listed.
     */
    @GET("/trade/tags/action/get-by-user")
    suspend fun getFollowTags(@Query("userId") userId: String): AllTagListModel

    /**
     * Shares its path with getTagConfig but decodes into a different model; which shape the server
     * returns decides which one parses.
     */
    @GET("/trade/tags/{id}/config")
    fun getTagConfigList(@Path("id") id: String): Call<TradeTagsList>

    /**
     * With no arguments the request asks for limit=10 and offset=0; callers page forward by
     * raising offset.
     */
    @GET("/user/relations/following-users")
    suspend fun getFollowingUsers(
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0
    ): FollowingListModel

    /**
     * Same paging pair as getFollowingUsers, but the reply decodes into the tag list model.
     */
    @GET("/user/relations/following-tags")
    suspend fun getFollowingTags(
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0
    ): TradeTagsList

    /**
     * Only tagId is required. tagType and both boolean flags are always sent, with the booleans
     * written as true or false.
     */
    @GET("/trade/shelves")
    suspend fun getShelvesList(
        @Query("tagId") tagId: String,
        @Query("tagType") tagType: String = "TAG",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20,
        @Query("withSoldStat") withSoldStat: Boolean = true,
        @Query("withProductTag") withProductTag: Boolean = true
    ): ShelvesListModel

    /**
     * The id fills the path segment; the result type is declared nullable.
     */
    @GET("/trade/standard-products/{id}")
    suspend fun getProductDetailInfo(
        @Path("id") id: String
    ): ProductDetailInfoModel?

    @GET("/trade/products/by-tag")
    suspend fun getProductsByTag(
        @Query("tagIds[]") tagIds: Array<Long>,
        @Query("city") city: String? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 10
    ): ProductListModel

    /**
     * categoryId is required, while a null tagIds array is left out instead of sent empty.
     */
    @GET("/trade/products/by-category")
    suspend fun getProductByCategory(
        @Query("categoryId") categoryId: String,
        @Query("tagIds[]") tagIds: Array<Long>? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 10
    ): ProductListModel

    /**
     * A null status is omitted, so by default the product list is not filtered by status.
     */
    @GET("/trade/products")
    suspend fun getProductsList(
        @Query("userId") userId: String,
        @Query("status") status: String? = null,
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0
    ): ProductListModel

    /**
     * The Kotlin parameter onlyCount fills the count query. userId comes last with no default, so
     * callers relying on defaults must pass it by name.
     */
    @GET("/trade/wish-list")
    suspend fun getWishList(
        @Query("count") onlyCount: Boolean = false,
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("userId") userId: String
    ): SpuListModel

    /**
     * The PublishProductReq is serialized as the request body, and the reply decodes into
     * PublishProductModel.
     */
    @POST("/trade/products")
    suspend fun publishProduct(@Body body: PublishProductReq): PublishProductModel

    @GET("/trade/products/{id}")
    suspend fun getProductDetail(@Path("id") id: String): ProductDetailModel

    @GET("/trade/settings")
    suspend fun getUserSettings(): UserSettingsModel

    /**
     * attrs defaults to a one-element array, so the request sends attrs[]=profile unless the
     * caller overrides it.
     */
    @GET("/trade/v2/spus/{id}")
    suspend fun getSpuProfileInfo(
        @Path("id") id: String,
        @Query("attrs[]") attrs: Array<String> = arrayOf("profile")
    ): SpuProfileInfoModel

    /**
     * The Long id is written into the path as its decimal text; a null attrs adds no query pairs.
     */
    @GET("/trade/tags/{id}")
    suspend fun getTagProfileInfo(
        @Path("id") id: Long,
        @Query("attrs[]") attrs: Array<String>? = null
    ): TagProfileInfoModel

    /**
     * Same shape as getTagProfileInfo, but for the categories path and CategoryProfileModel.
     */
    @GET("/trade/v2/categories/{id}")
    suspend fun getCatrgoryProfileInfo(
        @Path("id") id: Long,
        @Query("attrs[]") attrs: Array<String>? = null
    ): CategoryProfileModel


    /**
     * All filters are nullable Strings and each is dropped when null. orderBy defaults to category
     * but can be cleared by passing null.
     */
    @GET("/trade/v2/spus")
    suspend fun getSpus(
        @Query("tagId") tagId: String? = null,
        @Query("mainTagId") mainTagId: String? = null,
        @Query("name") name: String? = null,
        @Query("categoryId") categoryId: String? = null,
        @Query("andTagIds[]") andTagIds: Array<String>? = null,
        @Query("orderBy") orderBy: String? = "category",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20,
    ): SpuListModel

    /**
     * No return type, so the specs payload is discarded and only success or an exception reaches
     * the caller.
     */
    @GET("/trade/spus/{id}/specs")
    suspend fun getSpuSpecs(@Path("id") id: String)

    /**
     * spuIds is required, but an empty array adds no spuIds[] pairs at all. specValueIds and city
     * are optional.
     */
    @GET("/trade/products/match")
    suspend fun getSpuProducts(
        @Query("spuIds[]") spuIds: Array<String>,
        @Query("specValueIds[]") specValueIds: Array<Int>? = null,
        @Query("city") city: String? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 10
    ): SpuProductListModel


    /**
     * Every filter is optional here, so with no arguments only offset and limit reach the server.
     */
    @GET("/trade/products/match/demand-list")
    suspend fun getSpuDemandList(
        @Query("spuIds[]") spuIds: Array<String>? = null,
        @Query("sellerId") sellerId: String? = null,
        @Query("city") city: String? = null,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 10
    ): DemandListModel

    /**
     * Same path as getStandardProducts. Here limit and offset always have values, while the other
     * method leaves them out when null, and each decodes into its own model.
     */
    @GET("/trade/standard-products")
    suspend fun getTradeStandardProducts(
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("spuId") spuId: String? = null,
        @Query("ownerId") ownerId: String? = null,
        @Query("specValues[]") specValues: Array<String>? = null,
        @Query("flags[]") flags: Array<String>? = null,
        @Query("orderByMinPrice") orderByMinPrice: String? = null,
        @Query("barginOrderBy") barginOrderBy: String? = null
    ): TradeStandardProductsModel

    /**
     * Unless overridden, asks for at most 8 orders with status AVAILABLE.
     */
    @GET("/trade/stock-orders")
    suspend fun getProductStockOrders(
        @Query("productId") productId: String,
        @Query("limit") limit: Int = 8,
        @Query("status") status: String = "AVAILABLE"
    ): StockOrderListModel

    /**
     * The CactusApiPostsReq becomes the JSON-converted body, and the created post decodes into
     * CreatePostModel.
     */
    @POST("/cactus-api/posts")
    suspend fun cactusApiPosts(@Body cactusApiPostsReq: CactusApiPostsReq): CreatePostModel

    @POST("/cactus-api/topics")
    suspend fun createTopic(@Body req: CreateTopicReq): CreateTopicModel

    /**
     * Because the file is a MultipartBody.Part, the part carries its own form name and the Part
     * annotation gives none; type and bucket go in the query string, not the form.
     */
    @Multipart
    @POST("/upload/upload")
    suspend fun upload(
        @Part file: MultipartBody.Part,
        @Query("type") type: String = "",
        @Query("bucket") bucket: String = "im"
    ): UploadResp

    // 上传
    @Multipart
    @POST("/upload/upload")
    fun uploadMedia(
        @Part file: MultipartBody.Part,
        @Query("type") type: String = "image",
        @Query("bucket") bucket: String = "im"
    ): Call<UploadResp>


    //标签帖子
    @GET("/cactus-api/posts/by-label")
    suspend fun getPostsByLabel(
        @Query("relatedId") relatedId: String,
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String? = null
    ): TagPostListModel


    //标签帖子 by tag
    @GET("/cactus-api/posts/by-tag")
    suspend fun getPostsByTag(
        @Query("tagIds[]") tagIds: Array<Long>,
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("orderBy") orderBy: String
    ): TagPostListModel

    /**
     * The Kotlin parameter start fills the offset query. minScore is sent on every call, as 3 by
     * default.
     */
    @GET("/cactus-api/topics/action/get-by-tags")
    suspend fun getTopicsByLabel(
        @Query("tagIds[]") ids: Array<String>? = null,
        @Query("orderBy") orderBy: String? = null,
        @Query("limit") limit: Int = 10,
        @Query("offset") start: Int = 0,
        @Query("minScore") minScore: Int = 3,
    ): CircleTopicListModel

    //话题分类
    @GET("/cactus-api/topics")
    suspend fun getTopicsByType(
        @Query("type") type: String? = null,
        @Query("type[]") types: Array<String>? = null,
        @Query("relatedId") relatedId: String,
        @Query("relatedType") relatedType: String,
        @Query("creatorId") creatorId: String? = null,
        @Query("onlyIncludeMyParticipation") onlyIncludeMyParticipation: Boolean? = null,
        @Query("orderBy") orderBy: String? = null,
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0
    ): CircleTopicListModel


    //帖子详情
    @GET("/cactus-api/posts/{id}")
    suspend fun getPostDetail(@Path("id") id: String): TopicDetailPostModel

    /**
     * Returns a Response so a failed delete is reported through isSuccessful instead of an
     * exception.
     */
    @DELETE("/cactus-api/posts/{id}")
    suspend fun deletePost(@Path("id") id: String): Response<Unit>

    //圈子的话题主体
    @GET("/cactus-api/topics/{id}")
    suspend fun topicDetail(@Path("id") id: String): TopicDetailModel?

    //话题帖子列表
    @GET("/cactus-api/topics/{id}/posts")
    suspend fun topicDetailPosts(
        @Path("id") id: String,
        @Query("limit") limit: Int = 10,
        @Query("next") next: String? = null,
        @Query("offset") offset: String? = null,
        @Query("orderBy") orderBy: String? = null,
        @Query("relatedLabelType") relatedLabelType: String? = null,
        @Query("relatedLabelId") relatedLabelId: String? = null
    ): TopicDetailPostListModel

    //话题帖子列表 回调
    @GET("/cactus-api/topics/{id}/posts")
    fun topicDetailPostsByCall(
        @Path("id") id: String,
        @Query("limit") limit: Int = 10,
        @Query("next") next: String? = null,
        @Query("offset") offset: String? = null,
        @Query("orderBy") orderBy: String? = null,
        @Query("relatedLabelType") relatedLabelType: String? = null,
        @Query("relatedLabelId") relatedLabelId: String? = null
    ): Call<TopicDetailPostListModel>


    /**
     * The vote is posted as a body for the post named in the path, and the reply decodes into a
     * nullable Int.
     */
    @POST("/cactus-api/posts/{id}/vote")
    suspend fun postVote(@Path("id") id: String, @Body req: PostVoteReq): Int?

    //评论
    @GET("/cactus-api/posts/{id}/comments")
    fun postComments(
        @Path("id") id: String,
        @Query("limit") limit: Int = 10,
        @Query("next") next: String? = null
    ): Call<CommentListModel>

    //提交评论
    @POST("/cactus-api/comments")
    suspend fun postComment(@Body req: PostCommentReq): CommentListItemModel

    //提交评论回复
    @POST("/cactus-api/comments/{id}/reply")
    suspend fun postCommentReply(@Path("id") id: String, @Body req: PostCommentReq): CommentListItemModel

    // 点击的事件 统计
    @GET
    fun trackTopic(
        @Url url: String,
        @Query("uuid") uuid: String,
        @Query("pid") pid: String,
        @Query("e") readTopic: String
    ): Call<Unit>

    // 点击的动态 统计
    @GET
    fun trackPost(
        @Url url: String,
        @Query("uuid") uuid: String,
        @Query("pid") pid: String,
        @Query("e") readPost: String
    ): Call<Unit>

    /**
     * The caller supplies the whole address; an absolute URL replaces the base URL, and the Cookie
     * header is set from the cookie argument on each call.
     */
    @POST
    fun pushLogin(
        @Url url: String,
        @Header("Cookie") cookie: String,
        @Body body: PushReq
    ): Call<Unit>

    /**
     * Same shape as pushLogin: caller-supplied address, a per-call Cookie header and a PushReq
     * body.
     */
    @POST
    fun pushLogout(
        @Url url: String,
        @Header("Cookie") cookie: String,
        @Body body: PushReq
    ): Call<Unit>

    /**
     * The path segment defaults to chaowan. The Kotlin parameters pageSize and key fill limit and
     * next, with next left out when null.
     */
    @GET("/cactus-api/circles/{idOrName}/topics")
    fun topics(
        @Path("idOrName") id: String = "chaowan",
        @Query("type") type: String,
        @Query("limit") pageSize: Int = 10,
        @Query("next") key: String? = null
    ): Call<CircleTopicListModel>


    /**
     * limit and offset have no defaults, so every caller sets the page explicitly.
     */
    @GET("/cactus-api/lottery/circles/{circleId}/topics")
    suspend fun getLotteryList(
        @Path("circleId") circleId: String,
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("creatorId") creatorId: String? = null,
        @Query("onlyIncludeMyParticipation") onlyIncludeMyParticipation: Boolean? = null,
    ): LotteryListModel


    /**
     * The path is fixed, so only paging and tabType vary; 20 items are requested unless
     * overridden.
     */
    @GET("/poly/tag/27/news")
    suspend fun getNewsList(
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0,
        @Query("tabType") tabType: String = "",
    ): NewsListModel


    /**
     * Takes no arguments and decodes the reply into UserFeedInfoModel.
     */
    @GET("/cactus-api/user-new-infos")
    suspend fun getNewFeedInfo(): UserFeedInfoModel


    /**
     * A POST with no Body parameter, so the request goes out with an empty body.
     */
    @POST("/cactus-api/action/create-user-last-click")
    suspend fun createUserLastClick(): Response<Unit>


    /**
     * Paging uses a nextId cursor instead of an offset, and the cursor is omitted on the first
     * request when null.
     */
    @GET("/cactus-api/profile-feeds/{userId}")
    suspend fun getProfileFeeds(
        @Path("userId") userId: String,
        @Query("limit") limit: Int,
        @Query("nextId") nextId: String? = null
    ): ProfilePostsListModel

    /**
     * The reply is decoded directly as a list, not as a wrapper model; lastId is omitted when
     * null.
     */
    @GET("/cactus-api/user-attention-users")
    suspend fun getTopicsByUserFollowUser(
        @Query("lastId") lastId: String? = null,
        @Query("limit") limit: Int = 10,
    ): List<FeedListModel>


    /**
     * Takes no paging arguments and decodes straight into a list.
     */
    @GET("/cactus-api/user-attention-topics")
    suspend fun getTopicsByUserFollowTopic(): List<FeedListModel>


    /**
     * The conversation id fills the path; the outcome is read from the Response status.
     */
    @POST("/im/conversations/{id}/read")
    suspend fun imReaded(@Path("id") id: String): Response<Unit>

    /**
     * limit is nullable but has no default, so callers must pass it, and passing null drops it
     * from the query.
     */
    @GET("/cactus-api/posts/by-user")
    suspend fun getUserPosts(
        @Query("creatorId") creatorId: String? = null,
        @Query("nextId") nextId: String? = null,
        @Query("limit") limit: Int?,
    ): UserPostsModel


    /**
     * The declared Unit return discards any reply body; errors still throw.
     */
    @POST("/cactus-api/reports")
    suspend fun createReport(@Body body: ReportReq): Unit

    /**
     * A relative url is resolved against the base URL, while an absolute one is used as given.
     */
    @GET
    suspend fun getReportReasons(@Url url: String): ReportReasonModel

    /**
     * Like getReportReasons, the whole address comes from the caller.
     */
    @GET
    suspend fun getMPConsignment(@Url url: String): MPConsignmentModel

    /**
     * Call-style delete whose reply decodes into BaseResp when executed.
     */
    @DELETE("/cactus-api/comments/{id}")
    fun deleteComment(@Path("id") id: String): Call<BaseResp>

    /**
     * Asks for up to 100 records per page by default.
     */
    @GET("/trade/import-expresses")
    suspend fun getImportExpresses(
        @Query("limit") limit: Int = 100,
        @Query("offset") offset: Int = 0
    ): ImportExpressesListModel


    /**
     * Creates an import express record; editExpress below sends the same ImportExpressReq shape to
     * change an existing one.
     */
    @POST("/trade/import-expresses")
    suspend fun importExpress(@Body req: ImportExpressReq): Response<Unit>

    /**
     * expressId picks the record in the path, and the full ImportExpressReq is sent again as the
     * body.
     */
    @PUT("/trade/import-expresses/{expressId}")
    suspend fun editExpress(
        @Path("expressId") expressId: String,
        @Body req: ImportExpressReq
    ): Response<Unit>

    /**
     * Removes the record named by expressId; the result is read from the Response status.
     */
    @DELETE("/trade/import-expresses/{expressId}")
    suspend fun deleteExpresses(
        @Path("expressId") expressId: String
    ): Response<Unit>

    // 我的优惠券
    @GET("/trade/coupons")
    fun getMyCoupons(
        @Query("availableForSeller") availableForSeller: Boolean? = null,
        @Query("productId") productId: String? = null
    ): Call<CouponsListModel>

    /**
     * tradeSettingsPublic hits this same path and query but decodes into TradeSettingsModel
     * instead.
     */
    @GET("/trade/settings/public")
    suspend fun getUserPublicSettings(@Query("userId") userId: String): UserSettingsModel

    /**
     * No parameters; the whole feed decodes into PolyFeedModel.
     */
    @GET("/poly/feeds")
    suspend fun feeds(): PolyFeedModel


    /**
     * Each nullable filter is dropped when null. Float prices are written as their text form, and
     * orderBy is always sent.
     */
    @GET("/trade/bargins")
    suspend fun getBargins(
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("tagIds[]") tagIds: Array<String>? = null,
        @Query("orderBy") orderBy: String = "priceMinReducedAt",
        @Query("isInWishList") isInWishList: Boolean? = null,
        @Query("ownerId") ownerId: String? = null,
        @Query("minPrice") minPrice: Float? = null,
        @Query("maxPrice") maxPrice: Float? = null
    ): BarginsListModel


    /**
     * The spu id fills the same path pattern that getSpuShanGouProducts uses, but this call adds
     * no query values.
     */
    @GET("/trade/spus/{id}/standard-products")
    suspend fun getStandardProductsBox(
        @Path("id") spuId: String
    ): StandardProductListModel

    /**
     * Every query here is nullable and omitted when null, so a bare call sends no paging values at
     * all.
     */
    @GET("/trade/standard-products")
    suspend fun getStandardProducts(
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null,
        @Query("spuId") spuId: String? = null,
        @Query("specValues[]") specValues: Array<String>? = null,
        @Query("ownerId") ownerId: String? = null,
        @Query("flags[]") flags: Array<String>? = null,
        @Query("orderByMinPrice") orderByMinPrice: String? = null,
        @Query("barginOrderBy") barginOrderBy: String? = null
    ): StandardProductListModel


    /**
     * userId is required, while the nullable paging and stockOrderLimit values are left out when
     * null.
     */
    @GET("/trade/spus/{spuId}/standard-products")
    suspend fun getSpuShanGouProducts(
        @Path("spuId") spuId: String,
        @Query("limit") limit: Int? = null,
        @Query("offset") offset: Int? = null,
        @Query("userId") userId: String,
        @Query("stockOrderLimit") stockOrderLimit: Int? = null
    ): SpuShanGouProductListModel

    /**
     * toUserId is required; the reply decodes into SendStateResultModel.
     */
    @GET("/trade/settings/check-send-state")
    suspend fun checkSendState(@Query("toUserId") toUserId: String): SendStateResultModel

    /**
     * Cancels the stock order named by id and reports the outcome through the Response status.
     */
    @POST("/trade/stock-orders/{id}/action/cancel")
    suspend fun cancelOrder(
        @Path("id") id: String
    ): Response<Unit>

    /**
     * Call-style form of getEventsByTime; here tagId is nullable and omitted by default, and limit
     * defaults to 300.
     */
    @GET("/cactus-api/events/action/get-events-by-time")
    fun getEventsByTimeByCall(
        @Query("beginDate") beginDate: String? = null,
        @Query("endDate") endDate: String? = null,
        @Query("tagId") tagId: String? = null,
        @Query("limit") limit: Int = 300
    ): Call<CalendarEventsListModel>


    /**
     * Unlike the Call form, tagId always has a value here, so the tag filter is sent unless the
     * caller overrides it.
     */
    @GET("/cactus-api/events/action/get-events-by-time")
    suspend fun getEventsByTime(
        @Query("beginDate") beginDate: String? = null,
        @Query("endDate") endDate: String? = null,
        @Query("tagId") tagId: String = "44697",
        @Query("limit") limit: Int = 300
    ): CalendarEventsListModel


    /**
     * The Kotlin parameter spuId fills releaseBeginAt and ownerId fills releaseEndAt; each is
     * omitted when null.
     */
    @GET("/cactus-api/calendar/action/get-posts")
    suspend fun getCalendarActionGetPosts(
        @Query("limit") limit: Int = 10,
        @Query("offset") offset: Int = 0,
        @Query("releaseBeginAt") spuId: String? = null,
        @Query("releaseEndAt") ownerId: String? = null,
        @Query("tagIds[]") tagIds: Array<String>? = null,
    ): CalendarPostsModel


    /**
     * Paired with calendarUnsubscribe; both act on the event id in the path with no body.
     */
    @POST("/cactus-api/events/{id}/action/subscribe")
    suspend fun calendarSubscribe(
        @Path("id") id: String
    ): Response<Unit>

    /**
     * Mirror of calendarSubscribe for the unsubscribe action.
     */
    @POST("/cactus-api/events/{id}/action/unsubscribe")
    suspend fun calendarUnsubscribe(
        @Path("id") id: String
    ): Response<Unit>

    /**
     * status has no default and must always be passed; the page size defaults to 20.
     */
    @GET("/cactus-api/user/events/subscribes")
    suspend fun getEventsSubscription(
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 20,
        @Query("status") status: String
    ): CalendarEventsListModel


    /**
     * Nothing is fetched until the returned Call is executed or enqueued.
     */
    @GET("/trade/orders/{id}")
    fun getOrderDetail(
        @Path("id") id: String
    ): Call<OrderDetailModel>

    /**
     * addToBlackList below takes the same UserIdsReq body for the opposite action.
     */
    @POST("/trade/settings/remove-from-black-list")
    fun removeFromBlackList(@Body userIds: UserIdsReq): Call<Unit>

    /**
     * Same body shape as removeFromBlackList; no reply body is decoded.
     */
    @POST("/trade/settings/add-to-black-list")
    fun addToBlackList(@Body userIds: UserIdsReq): Call<Unit>

    /**
     * The user id travels in a POST body, not a query, and the reply decodes into
     * GetTradeInfoModel.
     */
    @POST("/trade/action/get-trade-info")
    suspend fun tradeActionGetTradeInfo(@Body userId: UserIdReq): GetTradeInfoModel


    /**
     * Same request as getUserPublicSettings but decoded into TradeSettingsModel.
     */
    @GET("/trade/settings/public")
    suspend fun tradeSettingsPublic(@Query("userId") userId: String): TradeSettingsModel

    /**
     * The order request is posted as the body, and the created order decodes into
     * SpuShanGouCreateOrderModel.
     */
    @POST("/trade/stock-orders")
    suspend fun createOrder(@Body req: SpuShanGouOrderReq): SpuShanGouCreateOrderModel

    // 支付宝
    @GET("/user/alipay-auth-string")
    suspend fun alipayAuthString(): ResponseBody


    // 支付宝
    @GET("/user/alipay-auth-string")
    fun alipayAuthStringByCall(): Call<ResponseBody>


    /**
     * tradeNo fills the path segment, and the reply decodes into TransactionModel.
     */
    @GET("/trade/pay/transactions/{tradeNo}")
    suspend fun queryTransactionByOrderNo(
        @Path("tradeNo") tradeNo: String
    ): TransactionModel

    /**
     * Updates settings through a PUT body; the Response status alone tells success.
     */
    @PUT("/trade/settings")
    suspend fun userSettings(
        @Body body: UserSettingsReq
    ): Response<Unit>

    /**
     * Suspend twin of balanceWithdrawbyCall on the same path; the decoded result is declared
     * nullable.
     */
    @POST("/trade/balance/auto-withdraw")
    suspend fun balanceWithdraw(@Body body: BalanceWithdrawReq): BaseResp?

    @POST("/trade/balance/auto-withdraw")
    fun balanceWithdrawbyCall(@Body body: BalanceWithdrawReq): Call<BaseResp>

    /**
     * A POST with no Body parameter, so it goes out with an empty body.
     */
    @POST("/trade/balance/withdraw-deposit")
    fun withdrawDeposit(): Call<WithdrawDeposiModel>

    /**
     * 20 log entries per page unless overridden.
     */
    @GET("/trade/balance/logs")
    suspend fun getBalanceRecord(
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0
    ): BalanceRecordListModel


    /**
     * The coroutine version reports through Response<Unit>; bindAlipaybyCall posts the same body
     * but decodes into Any.
     */
    @POST("/user/action/bind-alipay")
    suspend fun bindAlipay(@Body req: BindingAlipayReq): Response<Unit>

    /**
     * Call-style twin of bindAlipay; the Any result gives callers no typed structure.
     */
    @POST("/user/action/bind-alipay")
    fun bindAlipaybyCall(@Body req: BindingAlipayReq): Call<Any>

    /**
     * Declared as Any, so the caller has to inspect or cast whatever the converter produces.
     */
    @POST("/trade/ads/with-slot-keys")
    fun postAds(@Body body: AdsReq): Call<Any>


    /**
     * Suspend twin of postAds with the same untyped Any result.
     */
    @POST("/trade/ads/with-slot-keys")
    suspend fun getAds(@Body body: AdsReq): Any

    /**
     * Posts the ManageWishListReq body; the outcome is read from the Response status.
     */
    @POST("/trade/wish-list")
    suspend fun manageWishList(@Body body: ManageWishListReq): Response<Unit>

    /**
     * Posts the ReceiveExpressReq body and reports through the Response status.
     */
    @POST("/trade/org/items/action/receive")
    suspend fun receiveExpress(@Body req: ReceiveExpressReq): Response<Unit>

    /**
     * getBalanceByCall fetches the same resource in Call form.
     */
    @GET("/trade/balance")
    suspend fun getBalance(): BalanceModel

    /**
     * Nothing is sent until the Call is executed or enqueued.
     */
    @GET("/trade/balance")
    fun getBalanceByCall(): Call<BalanceModel>

    // 发售
    @GET("/trade/online-products")
    suspend fun getOnlineProducts(@Query("productId") productId: String? = null): OnlineProductListModel

    // 发售全部交易记录
    @GET("/trade/online-transactions")
    suspend fun getOnlineTransactions(
        @Query("limit") limit: Int = 20,
        @Query("offset") offset: Int = 0,
        @Query("productId") productId: String? = null,
        @Query("action") action: String? = null,
        @Query("actions[]") actions: Array<String>? = null,
        @Query("toUserId") toUserId: String? = null,
    ): OnlineTransactionsListModel

    /**
     * Posts the OrderReq body to the v2 buy path and decodes OrderModel.
     */
    @POST("/trade/v2/action/buy-stock-orders")
    suspend fun order(
        @Body req: OrderReq
    ): OrderModel


    // 发售、产品包
    @GET("/trade/online-products")
    suspend fun getStorageBoxList(
        @Query("productId") productId: String? = null,
    ): MutableList<StorageBoxModel>


    /**
     * Deletes the product named by id; a failure shows up as an unsuccessful Response, not an
     * exception.
     */
    @DELETE("/trade/products/{id}")
    suspend fun deleteProduct(@Path("id") id: String): Response<Unit>
}
