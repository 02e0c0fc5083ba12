/*
 * Screen for adding a parcel to the user's box. It shows where to send the parcel, lets the user
 * pick a delivery company, enter a tracking number and a count, and attach up to 9 images, then
 * passes these to AddToBoxViewModel. onCreate asks the view model for the newest address and
 * observes two results. The address result fills two tip lines and the text that the address
 * dialog shows and copies; the add result closes the screen on success. selectImageList,
 * selectVideoList and the adapter's list are kept in step by the gallery callback and the delete
 * listener.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Toolbar

import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.aigestudio.wheelpicker.WheelPicker
import com.aries.ui.view.radius.RadiusTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.network.ImportExpressesListModel
import tech.evmeto.kuril.utils.Constants
import tech.evmeto.kuril.utils.data.DeliveryCompanyEntity
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.pictureSelector.FullyGridLayoutManager
import tech.evmeto.libs.pictureSelector.GlideEngine
import tech.evmeto.libs.pictureSelector.GridImageSeletorAdapter

class AddToBoxActivity : BaseActivity() {

    companion object {
        const val DATA = "data"

        /**
         * Starts the screen with no extras.
         */
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, AddToBoxActivity::class.java))
        }
    }

    private val viewModel by viewModels<AddToBoxViewModel>()
    /**
     * When non-null, initView pre-fills the company, tracking number and images from this row.
     */
    private var data: ImportExpressesListModel.Row? = null

    // 选中的快递公司
    var selectedDeliveryCompany: DeliveryCompanyEntity? = null
    /**
     * Images picked in the gallery; it is passed back to the picker so earlier picks stay
     * selected.
     */
    var selectImageList = mutableListOf<LocalMedia>()
    /**
     * Placed before the images whenever the grid list is rebuilt after a pick.
     */
    var selectVideoList = mutableListOf<LocalMedia>()
    /**
     * Set in initView, which onCreate runs before any click handler can reach mAdapter.data.
     */
    lateinit var mAdapter: GridImageSeletorAdapter

    /**
     * Written by the newest-address observer; the address dialog shows it and its copy button
     * copies the same text.
     */
    var addressMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_to_box)
        // Must run before the confirm handler is attached, because that handler reads mAdapter.
        initView()
        viewModel.getNewestAddress()
        viewModel.newestAddressData.observe(this) {
            // Each tip line shows the tips of one step of the express data: index 0 for the first
            // line, index 1 for the second.
            this.findViewById<TextView>(R.id.add_box_tips1).text = it.express?.step?.get(0)?.tips
            this.findViewById<TextView>(R.id.add_box_tips2).text = it.express?.step?.get(1)?.tips

            val uid = LoginHelper.uid.toLong()
            // Keeps the last 8 characters of the phone number as a number, e.g. "13800001234"
            // gives "00001234", which becomes 1234.
            val phone = LoginHelper.phone.substring(LoginHelper.phone.length - 8).toLong()
            val nameInt = Constants.nameEncode(phone)

            // uid picks the receiver phone and address for this user
            val tel = it.receiver?.phones?.let { phones -> phones[(uid % phones.size).toInt()] }
            val rawAddress = it.receiver?.addresses
            // For example, uid 10 with 3 addresses picks index 10 % 3 = 1; the same remainder rule
            // picks the phone.
            val address = rawAddress?.let { addresses -> addresses[(uid % addresses.size).toInt()] }

            // Three labelled lines: the value from nameEncode, the chosen phone and the chosen
            // address.
            addressMessage = "收件人：${nameInt}\n联系电话：${tel}\n收件地址：${address}"
        }
        viewModel.addExpressData.observe(this) {
            // Dismissed on every result, so the loading indicator shown by the confirm button ends
            // on success and on failure alike.
            LoadingHelper.getInstance().dismiss()
            // false: the request failed, so the screen stays for another try.
            if (it != true) return@observe
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
            // Tells any observers of this key that the box contents changed before this screen
            // closes.
            LiveEventBus.get<Boolean>("update_storage_box_goods").post(true)
            finish()
        }

        findViewById<Toolbar>(R.id.add_to_box_toolbar).onClick {
            onBackPressed()
        }
        findViewById<TextView>(R.id.add_to_box_newest_address).onClick {
            showNewestAddress()
        }
        findViewById<TextView>(R.id.add_box_delivery_company_tv).onClick {
            showDeliveryCompany()
        }

        findViewById<FrameLayout>(R.id.add_box_add_image_fl).onClick {
            addImage()
        }

        // Checks run in a fixed order: company, tracking number, count, then media. Only the first
        // failing check shows its toast, and nothing is sent.
        findViewById<RadiusTextView>(R.id.add_box_confirm_tv).onClick {
            if (selectedDeliveryCompany == null) {
                Toast.makeText(this@AddToBoxActivity, "请选择快递公司", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (findViewById<EditText>(R.id.add_box_delivery_number_et).text.toString().isEmpty()) {
                Toast.makeText(this@AddToBoxActivity, "请输入快递单号", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            if (findViewById<EditText>(R.id.add_box_count_et).text.toString().isEmpty()) {
                Toast.makeText(this@AddToBoxActivity, "请输入数量", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            // Passes if there is at least one image or one video.
            if (selectImageList.size <= 0 && selectVideoList.size <= 0) {
                Toast.makeText(this@AddToBoxActivity, "请添加图片视频", Toast.LENGTH_SHORT).show()
                return@onClick
            }

            LoadingHelper.getInstance().show()
            // The company id and tracking number go straight into the view model's request; the
            // count and the media go through uploadAttachments.
            viewModel.addExpressReq.expressCompany = selectedDeliveryCompany?.id
            viewModel.addExpressReq.expressNumber = findViewById<EditText>(R.id.add_box_delivery_number_et).text.toString()
            // mAdapter.data holds what the grid currently shows, videos first, so deletions made
            // in the grid are respected.
            viewModel.uploadAttachments(findViewById<EditText>(R.id.add_box_count_et).text.toString(), mAdapter.data)
        }
    }

    private fun showNewestAddress() {
        MaterialDialog(this).show {
            title(text = "寄送地址")
            message(text = addressMessage)
            negativeButton(text = "取消") {
                this.dismiss()
            }
            positiveButton(text = "复制") {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Address", addressMessage)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this@AddToBoxActivity, "内容已复制", Toast.LENGTH_SHORT).show()
                this.dismiss()
            }
        }
    }

    private fun showDeliveryCompany() {
        // Bottom sheet with a wheel picker over Constants.deliveryCompanyList.
        MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            val picker = WheelPicker(context)
            picker.setSelectedItemTextColor(resources.getColor(R.color.textPrimary))
            picker.setItemTextColor(resources.getColor(R.color.textPrimary40))
            picker.setIndicatorColor(resources.getColor(R.color.app_color_divider))
            picker.setIndicator(true)
            picker.setAtmospheric(true)
            picker.setCurved(true)
            picker.data = Constants.deliveryCompanyList

            customView(view = picker, noVerticalPadding = true)
            negativeButton(text = "取消") {
                this.dismiss()
            }
            positiveButton(text = "确定") {
                // The wheel was filled from the same list, so its current position indexes
                // straight into it.
                selectedDeliveryCompany = Constants.deliveryCompanyList[picker.currentItemPosition]
                this@AddToBoxActivity.findViewById<TextView>(R.id.add_box_delivery_company_tv).text = selectedDeliveryCompany?.name
                this.dismiss()
            }
        }
    }

    private fun initView() {
        // Inside apply, this.id is the row's id; every company whose id matches it is selected,
        // and the last match wins.
        data?.apply {
            val list = Constants.deliveryCompanyList
            list.forEach {
                if (it.id == this.id) {
                    selectedDeliveryCompany = it
                    findViewById<TextView>(R.id.add_box_delivery_company_tv).text = selectedDeliveryCompany?.name
                }
            }
            findViewById<EditText>(R.id.add_box_delivery_number_et).setText(expressNumber)
            meta?.images?.forEach { s ->
                s?.let {
                    // Existing image paths are wrapped as LocalMedia so the grid and the picker
                    // can treat them like fresh picks.
                    selectImageList.add(LocalMedia().apply { path = s; mimeType = "jpg" })
                }
            }
        }

        // Four-column grid with 8 dp spacing between items.
        val layoutManager = FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false)
        this.findViewById<RecyclerView>(R.id.add_box_media_rv).layoutManager = layoutManager
        this.findViewById<RecyclerView>(R.id.add_box_media_rv).addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 8f), false))
        mAdapter = GridImageSeletorAdapter(this)
        mAdapter.setList(selectImageList)
        // Matches the picker's maxSelectNum(9), so the grid and the gallery share the same limit.
        mAdapter.setSelectMax(9)
        mAdapter.setOnItemClickListener { _, _ ->

        }
        // After a delete, both lists drop every item the adapter no longer holds, and the grid is
        // hidden once count reaches 0.
        mAdapter.setOnDeleteClickListener { _, _, count ->
            selectImageList.retainAll(mAdapter.data)
            selectVideoList.retainAll(mAdapter.data)
            if (count == 0) {
                findViewById<RecyclerView>(R.id.add_box_media_rv).gone()
            } else {
                findViewById<RecyclerView>(R.id.add_box_media_rv).visible()
            }
        }
        this.findViewById<RecyclerView>(R.id.add_box_media_rv).adapter = mAdapter
    }

    private fun addImage() {
        // The gallery opens only after the read and write storage permissions are granted.
        actionWithPermission(this, listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine()).selectionMedia(selectImageList)
                .maxSelectNum(9)// 最大图片选择数量 int
                .enableCrop(false)// 是否裁剪 true or false
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .cutOutQuality(85)// 裁剪输出质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        if (result != null) {
                            findViewById<RecyclerView>(R.id.add_box_media_rv).visible()
                            // The picker's result replaces the whole image list, because it was
                            // seeded with the earlier picks.
                            selectImageList = result.toMutableList() as MutableList<LocalMedia>
                            mAdapter.setList(
                                (selectVideoList + selectImageList).toMutableList()
                            )
                            mAdapter.notifyDataSetChanged()
                        } else if (selectImageList.size <= 0) {
                            findViewById<RecyclerView>(R.id.add_box_media_rv).gone()
                        } else {
                            findViewById<RecyclerView>(R.id.add_box_media_rv).visible()
                        }
                    }

                    override fun onCancel() {}
                })
        }
    }
}
