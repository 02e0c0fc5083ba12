/*
 * Composes a post whose kind comes from the intent extra, either TYPE_HUATI or anything else,
 * which is handled as a question. The kind chooses the toolbar title, the hints, the tip text and
 * how many tip lines show while collapsed. Images (at most 9) and a video are picked through
 * PictureSelector after a permission check. The two selection lists are merged, videos first, into
 * one grid adapter, and deletions in the grid are filtered back into both lists. Submitting fills
 * the view model's topicReq and uploads the grid's attachments; each createTopicResponse emission
 * shows a toast and leaves the screen.
 */
package tech.evmeto.kuril.module.topic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils

import kotlinx.android.synthetic.main.activity_create_topic.*

import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity
import tech.evmeto.kuril.network.CreateTopicModel
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.pictureSelector.FullyGridLayoutManager
import tech.evmeto.libs.pictureSelector.GlideEngine
import tech.evmeto.libs.pictureSelector.GridImageSeletorAdapter

import tm.charlie.expandabletextview.ExpandableTextView

class CreateTopicActivity : BaseActivity() {

	companion object {
		const val TYPE = "type"
		const val TYPE_HUATI = "huati"
		const val TYPE_WENDA = "wenda"

		/**
		 * Any string is passed through unchanged; only TYPE_HUATI picks the topic wording, and
		 * every other value gets the question wording.
		 */
		fun actionStart(context: Context, type: String) {
			val intent = Intent(context, CreateTopicActivity::class.java)
			intent.putExtra(TYPE, type)
			context.startActivity(intent)
		}
	}

	private var contentIsExpanded: Boolean = false
	private val viewModel: CreateTopicViewModel by viewModels()
	private var type = TYPE_HUATI
	var selectImageList: List<LocalMedia> = ArrayList()
	var selectVideoList: List<LocalMedia> = ArrayList()
	private lateinit var mAdapter: GridImageSeletorAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_create_topic)

		// A missing extra falls back to TYPE_HUATI.
		type = intent.getStringExtra(TYPE) ?: TYPE_HUATI

		initView()
		observe()
	}

	private fun observe() {
		// Bound to this activity's lifecycle, so a response that arrives while the screen is
		// stopped is delivered when it becomes visible again.
		viewModel.createTopicResponse.observe(this, Observer<CreateTopicModel> {
			Toast.makeText(this, getString(R.string.create_success), Toast.LENGTH_SHORT).show()
			onBackPressed()
		})
	}

	private fun initView() {
		community_create_toolbar.title = when (type) {
			TYPE_HUATI -> getString(R.string.create_topic)
			else -> getString(R.string.create_question)
		}
		community_title_tv.hint = when (type) {
			TYPE_HUATI -> getString(R.string.create_topic_name)
			else -> getString(R.string.create_question_name)
		}
		community_intro_et.hint = when (type) {
			TYPE_HUATI -> getString(R.string.intro_the_topic)
			else -> getString(R.string.intro_the_question)
		}
		community_create_tips_content_tv.text = when (type) {
			TYPE_HUATI -> getString(R.string.community_create_topic_tips)
			else -> getString(R.string.community_create_wenda_tips)
		}

		// Collapsed height is 9 lines for topic tips and 8 for question tips.
		community_create_tips_content_tv.setCollapsedLines(
			when (type) {
				TYPE_HUATI -> 9
				else -> 8
			}
		)

		community_create_toolbar.apply {
			setNavigationOnClickListener {
				onBackPressed()
			}
		}

		topic_detail_attachs.apply {
			// Four columns; the decoration below must use the same span count of 4 so the 8dp gaps
			// line up.
			layoutManager = FullyGridLayoutManager(this@CreateTopicActivity, 4, GridLayoutManager.VERTICAL, false)
			addItemDecoration(GridSpacingItemDecoration(4, ScreenUtils.dip2px(this@CreateTopicActivity, 8F), false))
		}
		// The adapter starts from the empty image list, and the grid caps selection at 9.
		mAdapter = GridImageSeletorAdapter(this)
		mAdapter.setList(selectImageList)
		mAdapter.setSelectMax(9)
		// Hide the attachment grid once the last attachment is removed
		mAdapter.setOnDeleteClickListener(object : GridImageSeletorAdapter.OnDeleteClickListener {
			override fun onDelete(position: Int, v: View, attachCount: Int) {
				// By now the adapter has already dropped the item, so its data is the source of
				// truth.
				val data = mAdapter.getData()
				// Keeping only entries still in the grid means the next picker session preselects
				// exactly what remains.
				selectImageList = selectImageList.filter { it in data }
				selectVideoList = selectVideoList.filter { it in data }
				// attachCount comes from the adapter after removal, so deleting the last item
				// hides the grid.
				if (attachCount == 0) {
					topic_detail_attachs.gone()
				} else {
					topic_detail_attachs.visible()
				}
			}
		})

		topic_detail_attachs.adapter = mAdapter
		post_add_image_iv.onClick {
			addImage()
		}
		post_add_video_iv.onClick {
			addVideo()
		}

		community_submit_tv.onClick {

			// Only the title is required; an empty intro is sent as an empty string.
			if (community_title_tv.text.isNullOrEmpty()) {
				Toast.makeText(this@CreateTopicActivity, "内容不能为空", Toast.LENGTH_SHORT).show()
				return@onClick
			}

			LoadingHelper.getInstance().show()
			viewModel.topicReq.title = community_title_tv.text.toString()
			viewModel.topicReq.content = community_intro_et.text.toString()
			viewModel.topicReq.type = type

			// The upload receives the grid's merged list, with videos first and then images, not
			// the two lists separately.
			viewModel.uploadAttachments(mAdapter.getData())
		}

		community_create_tips_action_tv.onClick {
			community_create_tips_content_tv.toggle()
			// The flag assumes the tip text starts collapsed; it flips on every tap, alongside
			// toggle().
			contentIsExpanded = !contentIsExpanded

			if (contentIsExpanded) {
				community_create_tips_action_tv.text = getString(R.string.collapse)
				community_create_tips_action_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up, 0)
			} else {
				community_create_tips_action_tv.text = getString(R.string.expand)
				community_create_tips_action_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down, 0)
			}
		}
	}

	private fun addImage() {
		val list: List<String> = listOf(
			android.Manifest.permission.READ_EXTERNAL_STORAGE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE
		)
		actionWithPermission(list) {
			PictureSelector.create(this@CreateTopicActivity)
				.openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
				.loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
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
						if (result != null) {
							topic_detail_attachs.visible()
							selectImageList = result
							// Videos come first. For example, 1 video and 3 images give a grid of
							// 4 with the video at position 0. toMutableList hands the adapter a
							// new list.
							mAdapter.setList((selectVideoList + selectImageList).toMutableList())
							mAdapter.notifyDataSetChanged()
						}
					}

					// Cancelling keeps the previous selection and grid untouched.
					override fun onCancel() {
					}
				})
		}
	}

	private fun addVideo() {
		// Video picking asks for camera and audio permissions in addition to storage, unlike image
		// picking.
		val list: List<String> = listOf(
			android.Manifest.permission.CAMERA,
			android.Manifest.permission.RECORD_AUDIO,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE
		)
		actionWithPermission(list) {
			PictureSelector.create(this@CreateTopicActivity)
				.openGallery(PictureMimeType.ofVideo())
				.loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
				.selectionMedia(selectVideoList)
				.maxVideoSelectNum(1)
				.forResult(object : OnResultCallbackListener<LocalMedia> {
					override fun onResult(result: MutableList<LocalMedia>?) {
						if (result != null) {
							topic_detail_attachs.visible()
							// The new result replaces the previous video selection, and the grid
							// is rebuilt in the same videos-then-images order.
							selectVideoList = result
							mAdapter.setList((selectVideoList + selectImageList).toMutableList())
							mAdapter.notifyDataSetChanged()
						}
					}

					override fun onCancel() {
					}
				})
		}
	}
}
