/*
 * Lets the user publish an item either at a fixed price or as an auction, collecting media, sale
 * options and prices before sending them through PublishProductViewModel. Arguments read in
 * onCreate seed the view model. initView does one-time setup of the media grid, pickers and
 * reserve switch, while initData wires the sell-way toggle, publish button and LiveData observers
 * on every view creation. Publishing runs saveData, which validates the shared choices and
 * branches to createProduct or createAuction; when media exists these call uploadAttachments, and
 * the attachments observer then builds the final request. Either create observer dismisses the
 * loading dialog, posts a refresh event and pops the back stack.
 */
package tech.evmeto.kuril.module.trade.publish

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aries.ui.view.radius.RadiusEditText
import com.aries.ui.view.radius.RadiusTextView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.yalantis.ucrop.util.ScreenUtils

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.AttachmentModel
import tech.evmeto.kuril.network.AttachmentSizeType
import tech.evmeto.kuril.network.AuctionCreateReq
import tech.evmeto.kuril.network.PublishProductReq
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.MediaFile
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.pictureSelector.FullyGridLayoutManager
import tech.evmeto.libs.pictureSelector.GlideEngine
import tech.evmeto.libs.pictureSelector.GridImageSeletorAdapter
import tech.evmeto.libs.recyclerview.decoration.GridSpacingItemDecoration

class PublishProductFragment : BaseFragment() {
    /**
     * Grid adapter for the chosen media. It is lateinit because initView builds it, and initView
     * must run before any picker result or publish call touches it.
     */
    private lateinit var mAdapter: GridImageSeletorAdapter
    private val viewModel: PublishProductViewModel by viewModels()

    /**
     * Latest picker results for images and videos. Each picker result replaces the whole list
     * rather than appending to it, and publishing checks both lists to decide whether anything
     * needs uploading.
     */
    var selectImageList = mutableListOf<LocalMedia>()
    var selectVideoList = mutableListOf<LocalMedia>()

    /**
     * Argument keys and the two entry types; the TYPE value decides which sell way initData
     * preselects.
     */
    companion object {
        const val SPU_INFO = "spuInfo"
        const val TYPE = "type"

        const val SPU = 0
        const val AUCTION = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.spuInfoModel = arguments?.getParcelable(SPU_INFO)
        // getInt returns 0 for a missing key, which equals SPU, so the elvis fallback only matters
        // when there are no arguments at all.
        viewModel.type = arguments?.getInt(TYPE) ?: SPU // 默认记为非竞拍品入口
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // getPersistentView lets the root view be reused when the view is recreated, which is why
        // onViewCreated tracks hasInitializedRootView.
        return getPersistentView(
            inflater, container, savedInstanceState,
            R.layout.fragment_publish_product
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag keeps initView from adding the adapter, decorations and listeners a second time
        // to a reused root view. initData still runs every time so its observers bind to the new
        // viewLifecycleOwner.
        if (!hasInitializedRootView) {
            hasInitializedRootView = true
            initView()
        }
        initData()
    }

    private fun initData() {
        // Preselects the sell way from the entry type and sets the matching tip and input rows. A
        // fixed-price entry shows the single price field, and an auction entry shows the start
        // price, reserve price and duration rows.
        when (viewModel.type) {
            SPU -> {
                requireView().findViewById<MaterialButtonToggleGroup>(R.id.publish_product_sell_way_mbtg)
                    .check(R.id.publish_product_yikoujia)
                requireView().findViewById<TextView>(R.id.publish_product_sell_way_tips_tv).text =
                    "买家以您的定价购买商品"
                setInputLayout(true)
            }
            AUCTION -> {
                requireView().findViewById<MaterialButtonToggleGroup>(R.id.publish_product_sell_way_mbtg)
                    .check(R.id.publish_product_mingpai)
                requireView().findViewById<TextView>(R.id.publish_product_sell_way_tips_tv).text =
                    "竞拍者在当前价基础上加价，可以看到他人出价"
                setInputLayout(false)
            }
        }
        // Only the newly checked button is handled, so the unchecked event from the previous
        // button does not overwrite the tip. Any id other than the two named buttons gets the
        // third tip, where bidders cannot see other bids.
        requireView().findViewById<MaterialButtonToggleGroup>(R.id.publish_product_sell_way_mbtg)
            .addOnButtonCheckedListener { _, checkedId, isChecked ->
                if (isChecked) {
                    requireView().findViewById<TextView>(R.id.publish_product_sell_way_tips_tv).text =
                        when (checkedId) {
                            R.id.publish_product_mingpai -> {
                                "竞拍者在当前价基础上加价，可以看到他人出价"
                            }
                            R.id.publish_product_yikoujia -> {
                                "买家以您的定价购买商品"
                            }
                            else -> {
                                "竞拍者直接出示心理最高价，不能看到他人出价"
                            }
                        }
                    // Only the fixed-price button switches to the single price field; every other
                    // sell way shares the auction fields.
                    setInputLayout(checkedId == R.id.publish_product_yikoujia)
                }
            }
        requireView().findViewById<RadiusTextView>(R.id.publish_product_publish_tv).onClick {
            saveData()
        }

        // Runs after uploadAttachments reports the uploaded media, so the request carries server
        // URLs rather than local paths. The branch relies on saveData having set sellWay before
        // the upload began.
        viewModel.attachments.observe(viewLifecycleOwner) { rspList ->
            // 如果是一口价，发送多媒体信息给服务器
            if (viewModel.sellWay == "yikoujia") {
                // Price and remark are read from the fields again here, when the upload completes,
                // rather than taken from values captured in createProduct.
                val req = PublishProductReq(
                    spuId = viewModel.spuInfoModel?.id,
                    status = "ON_SALE",
                    remark = requireView().findViewById<EditText>(R.id.publish_product_content_et).text.toString(),
                    price = requireView().findViewById<RadiusEditText>(R.id.publish_product_price_et).text.toString().toDouble(),
                    specValueIds = arrayOf(viewModel.productSource, viewModel.productStatus),
                    city = LoginHelper.city,
                    attachments = rspList.map {
                        PublishProductReq.AttachmentModel(
                            type = if (MediaFile.isVideoFileType(MediaFile.getFileType(it.url)!!.fileType)) "video" else "image",
                            url = it.url
                        )
                    }
                )
                viewModel.createProduct(req)
            } else { // 如果是竞拍，发送多媒体信息给服务器
                // Auction fields come from view model values that createAuction stored before
                // starting the upload. reserve_price is sent as the view model holds it, because
                // createAuction assigns it only when the reserve switch is on.
                viewModel.createAuction(
                    AuctionCreateReq(
                        spu_id = viewModel.spuInfoModel?.id,
                        auction_type = viewModel.sellWay,
                        spec_values = arrayOf(viewModel.productSource, viewModel.productStatus),
                        finish_seconds = viewModel.productTime,
                        starting_price = viewModel.productStartPrice,
                        reserve_price = viewModel.productReservePrice,
                        description = viewModel.productDescription,
                        deposite_type = "no_deposit",
                        medias = rspList.map {
                            AttachmentModel(
                                type = if (MediaFile.isVideoFileType(MediaFile.getFileType(it.url)!!.fileType)) "video" else "image",
                                url = it.url,
                                meta = AttachmentSizeType(it.meta.sizeType),
                                key = it.key
                            )
                        }
                    )
                )
            }
        }
        // Both create results end the same way. The loading dialog shown before publishing is
        // dismissed, listeners on the "search_add_selling" channel get an empty-string event, a
        // success toast appears and the screen pops.
        viewModel.createAuctionData.observe(viewLifecycleOwner) { result ->
            LoadingHelper.getInstance().dismiss()
            LiveEventBus.get("search_add_selling", String::class.java).post("")
            Toast.makeText(requireActivity(), "发布成功", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        }
        // Same completion path as the auction result, for fixed-price items.
        viewModel.createProductData.observe(viewLifecycleOwner) { result ->
            LoadingHelper.getInstance().dismiss()
            LiveEventBus.get("search_add_selling", String::class.java).post("")
            Toast.makeText(requireActivity(), "发布成功", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        }
    }

    private fun initView() {
        requireView().findViewById<Toolbar>(R.id.publish_product_toolbar)
            .setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        // Four-column grid with 8dp spacing, converted to pixels for the current screen density.
        requireView().findViewById<RecyclerView>(R.id.publish_product_attachs).layoutManager =
            FullyGridLayoutManager(requireContext(), 4, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.publish_product_attachs).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(requireContext(), 8F), false
            )
        )
        mAdapter = GridImageSeletorAdapter(requireContext())
        // The adapter starts with the image list. Later picker results replace the adapter list
        // with a fresh combined copy, so the adapter and selectImageList no longer share a
        // reference.
        mAdapter.list = selectImageList
        // The grid limit of 9 matches the image picker's maxSelectNum.
        mAdapter.setSelectMax(9)
        mAdapter.setOnItemClickListener(object : GridImageSeletorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                val mediaList = mAdapter.data
                // Positions past the data size are ignored. Only items whose MIME type resolves to
                // video open the external player; tapping an image does nothing here.
                if (position < mediaList.size) {
                    val media = mediaList[position]
                    when (PictureMimeType.getMimeType(media.mimeType)) {
                        PictureConfig.TYPE_VIDEO -> {
                            PictureSelector.create(this@PublishProductFragment)
                                .externalPictureVideo(media.path)
                        }
                    }
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.publish_product_attachs).adapter = mAdapter

        // When SPU info is passed in, the placeholder text is hidden and the SPU image, name and
        // category are shown. Without it the layout's default placeholder stays.
        viewModel.spuInfoModel?.let {
            ImageLoader.loadCornerImage(
                requireView().findViewById<ImageView>(R.id.publish_product_spu_image_iv),
                url = it.image,
                cornerRound = 8F
            )
            requireView().findViewById<TextView>(R.id.publish_product_spu_tv).gone()
            requireView().findViewById<LinearLayout>(R.id.publish_product_spu_ll).visible()
            requireView().findViewById<TextView>(R.id.publish_product_spu_name_tv).text = it.name
            requireView().findViewById<TextView>(R.id.publish_product_spu_category_name_tv).text =
                it.categoryName
        }

        requireView().findViewById<ImageView>(R.id.publish_product_add_image_iv).onClick {
            addImage()
        }
        requireView().findViewById<ImageView>(R.id.publish_product_add_video_iv).onClick {
            addVideo()
        }
        // The reserve price row is shown only while the switch is on, and the switch label
        // reflects that choice. createAuction reads the same checked state to decide whether to
        // validate a reserve price.
        requireView().findViewById<Switch>(R.id.publish_product_reserve_switch)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    requireView().findViewById<LinearLayout>(R.id.publish_product_reserve_price_ll)
                        .visible()
                    requireView().findViewById<Switch>(R.id.publish_product_reserve_switch).text =
                        "设置保留价"
                } else {
                    requireView().findViewById<LinearLayout>(R.id.publish_product_reserve_price_ll)
                        .gone()
                    requireView().findViewById<Switch>(R.id.publish_product_reserve_switch).text =
                        "不设置保留价"
                }
            }
    }

    private fun addImage() {
        // The gallery opens inside actionWithPermission, after the storage read and write
        // permissions are requested.
        actionWithPermission(
            this,
            listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMedia(selectImageList)
                .maxSelectNum(9)
                .enableCrop(false)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .cutOutQuality(85)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        result?.let {
                            selectImageList = it
                            // Videos are placed before images in the grid, and this combined
                            // adapter data is what gets uploaded.
                            mAdapter.list = (selectVideoList + selectImageList).toMutableList()
                            mAdapter.notifyDataSetChanged()
                            requireView().findViewById<RecyclerView>(R.id.publish_product_attachs)
                                .visible()
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    private fun addVideo() {
        // Video picking asks for camera, audio and storage write permissions before opening the
        // gallery.
        actionWithPermission(
            this,
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMedia(selectVideoList)
                .maxVideoSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        result?.let {
                            selectVideoList = it
                            mAdapter.list = (selectVideoList + selectImageList).toMutableList()
                            mAdapter.notifyDataSetChanged()
                            requireView().findViewById<RecyclerView>(R.id.publish_product_attachs)
                                .visible()
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }

    /**
     * 设置输入框布局
     * @param yiKouJia true 一口价 false 非一口价
     */
    private fun setInputLayout(yiKouJia: Boolean) {
        // Fixed price shows only the price row. Otherwise the price row is hidden and the start
        // price, reserve price and duration rows are shown.
        if (yiKouJia) {
            requireView().findViewById<LinearLayout>(R.id.publish_product_price_ll).visible()
            requireView().findViewById<LinearLayout>(R.id.publish_product_start_price_ll).gone()
            requireView().findViewById<LinearLayout>(R.id.publish_product_lowest_price_ll).gone()
            requireView().findViewById<LinearLayout>(R.id.publish_product_time_ll).gone()
        } else {
            requireView().findViewById<LinearLayout>(R.id.publish_product_price_ll).gone()
            requireView().findViewById<LinearLayout>(R.id.publish_product_start_price_ll).visible()
            requireView().findViewById<LinearLayout>(R.id.publish_product_lowest_price_ll).visible()
            requireView().findViewById<LinearLayout>(R.id.publish_product_time_ll).visible()
        }
    }

    private fun saveData() {
        // sellWay is assigned only for the fixed-price and open-bid buttons, so any other checked
        // id keeps its earlier value. The branch below treats everything except "yikoujia" as an
        // auction.
        when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.publish_product_sell_way_mbtg).checkedButtonId) {
            R.id.publish_product_yikoujia -> viewModel.sellWay = "yikoujia"
            R.id.publish_product_mingpai -> viewModel.sellWay = "opening"
        }

        // Source and status must both be chosen before either publish path runs. Their codes are
        // sent together as the spec value array.
        when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.publish_product_source_mbtg).checkedButtonId) {
            R.id.publish_product_shitishangpin -> viewModel.productSource = 1
            R.id.publish_product_hejizhifa -> viewModel.productSource = 2
            else -> {
                Toast.makeText(
                    requireActivity(),
                    "请选择来源",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }
        // Status uses its own codes 3, 4 and 5, separate from the source codes. When no status is
        // checked, a toast asks for one and publishing stops before any upload.
        when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.publish_product_status_mbtg).checkedButtonId) {
            R.id.publish_product_weichaihe -> viewModel.productStatus = 3
            R.id.publish_product_weichaidai -> viewModel.productStatus = 4
            R.id.publish_product_yichaidai -> viewModel.productStatus = 5
            else -> {
                Toast.makeText(
                    requireActivity(),
                    "请选择状态",
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
        }

        // 如果是一口价，发送给服务器
        if (viewModel.sellWay == "yikoujia") {
            createProduct()
        } else { // 如果是竞拍，创建拍品
            createAuction()
        }
    }

    /**
     * 竞拍
     */
    private fun createAuction() {
        // Validation runs in this order: start price, reserve price, duration, description, then
        // media. The first failure shows a toast and returns, so nothing is uploaded.
        val startPrice = requireView().findViewById<RadiusEditText>(R.id.publish_product_start_price_et).text.toString()
        if (startPrice.isEmpty()) {
            Toast.makeText(requireActivity(), "起拍价至少为1元", Toast.LENGTH_SHORT).show()
            return
        }
        // The text is parsed as a whole number, so "100" is stored as 100.0f.
        viewModel.productStartPrice = startPrice.toInt().toFloat()
        if (requireView().findViewById<Switch>(R.id.publish_product_reserve_switch).isChecked) {
            val reservePrice = requireView().findViewById<RadiusEditText>(R.id.publish_product_lowest_price_et).text.toString().toIntOrNull()
            if (reservePrice == null) {
                Toast.makeText(requireActivity(), "请输入保留价", Toast.LENGTH_SHORT).show()
                return
            }
            // The reserve must be at least the start price. With a start price of 100, a reserve
            // of 80 is rejected and a reserve of 100 is accepted.
            if (reservePrice < startPrice.toInt()) {
                Toast.makeText(requireActivity(), "保留价不能低于起拍价", Toast.LENGTH_SHORT).show()
                return
            }
            viewModel.productReservePrice = reservePrice.toFloat()

        }
        when (requireView().findViewById<MaterialButtonToggleGroup>(R.id.publish_product_time_mbtg).checkedButtonId) {
            // Duration is stored in seconds: 3 days is 3 * 24 * 60 * 60 = 259200, 5 days is 432000
            // and 7 days is 604800.
            R.id.publish_product_3 -> viewModel.productTime = 3 * 24 * 60 * 60L
            R.id.publish_product_5 -> viewModel.productTime = 5 * 24 * 60 * 60L
            R.id.publish_product_7 -> viewModel.productTime = 7 * 24 * 60 * 60L
            else -> {
                Toast.makeText(requireActivity(), "请选择时长", Toast.LENGTH_SHORT).show()
                return
            }
        }
        requireView().findViewById<EditText>(R.id.publish_product_content_et).text.toString()
            .let {
                if (it.isEmpty()) {
                    Toast.makeText(
                        requireActivity(),
                        "请添加商品描述",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                } else {
                    viewModel.productDescription = it
                }
            }
        // Either an image or a video is enough. `and` evaluates both sides, but here it gives the
        // same result as `&&`.
        if (selectImageList.isEmpty() and selectVideoList.isEmpty()) {
            Toast.makeText(
                requireActivity(),
                "请上传商品图片",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // The loading dialog stays up through upload and creation, and only the create result
        // observers dismiss it.
        LoadingHelper.getInstance().show()
        // Uploads the adapter's combined list; the attachments observer then sends createAuction
        // with the returned media.
        viewModel.uploadAttachments(mAdapter.data)
    }

    /**
     * 创建一口价商品
     */
    private fun createProduct() {
        // The direct request below uses this value, while the upload path reads LoginHelper.city
        // again in the attachments observer.
        val city = LoginHelper.city
        val price =
            requireView().findViewById<RadiusEditText>(R.id.publish_product_price_et).text.toString()
        val content =
            requireView().findViewById<EditText>(R.id.publish_product_content_et).text.toString()
        if (price.isEmpty()) {
            Toast.makeText(
                requireActivity(),
                "价格不能为空",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        // With no media, the request is sent at once with no attachments. Otherwise the media is
        // uploaded first, and the attachments observer builds and sends the request.
        if (selectImageList.isEmpty() and selectVideoList.isEmpty()) {
            PublishProductReq(
                spuId = viewModel.spuInfoModel?.id,
                status = "ON_SALE",
                remark = content,
                price = price.toDouble(),
                specValueIds = arrayOf(viewModel.productSource, viewModel.productStatus),
                city = city
            ).apply {
                LoadingHelper.getInstance().show()
                viewModel.createProduct(this)
            }
        } else {
            LoadingHelper.getInstance().show()
            viewModel.uploadAttachments(mAdapter.data)
        }
    }
}
