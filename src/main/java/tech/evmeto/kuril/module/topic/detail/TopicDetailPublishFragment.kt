/*
 * Lets the user write a post for a topic, optionally with a poll choice, up to nine images and one
 * video, and image labels, then publishes it. The shared TopicDetailViewModel does the work:
 * submitting uploads the adapter's media, the attachments LiveData then builds and sends the post
 * request, and cactusApiPostsResp closes the screen on success. Labels arrive through the "labels"
 * event bus into the view model's labelMap, keyed by image path, and are attached to the request
 * on publish. Picked images and videos are kept in two lists and merged for the grid, videos
 * first.
 */
package tech.evmeto.kuril.module.topic.detail

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusEditText
import com.aries.ui.view.radius.RadiusLinearLayout
import com.aries.ui.view.radius.RadiusTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.permissions.PermissionChecker
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.orhanobut.logger.Logger
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.network.AttachmentModel
import tech.evmeto.kuril.network.AttachmentSizeType
import tech.evmeto.kuril.network.CactusApiPostsReq
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.PollOptionReq
import tech.evmeto.kuril.network.PollVoteReq
import tech.evmeto.kuril.utils.data.ImageLabelEvent
import tech.evmeto.kuril.utils.helper.LoadingHelper
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.libs.MediaFile
import tech.evmeto.libs.extension.actionWithPermission
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.pictureSelector.FullyGridLayoutManager
import tech.evmeto.libs.pictureSelector.GlideEngine
import tech.evmeto.libs.pictureSelector.GridImageSeletorAdapter

class TopicDetailPublishFragment : BaseFragment() {
    /**
     * Scoped to the activity, so labelMap, topicId and refresh are shared with the other screens
     * of the same activity.
     */
    private val viewModel: TopicDetailViewModel by activityViewModels()
    private val args: TopicDetailPublishFragmentArgs by navArgs()
    /**
     * Built afresh in each onViewCreated from the current topicId, so it must not be touched
     * before the view exists.
     */
    private lateinit var req: CactusApiPostsReq
    lateinit var mAdapter: GridImageSeletorAdapter
    /**
     * Kept apart from the videos so each picker can preselect only its own kind; the grid shows
     * selectVideoList + selectImageList.
     */
    var selectImageList = listOf<LocalMedia>()
    var selectVideoList = listOf<LocalMedia>()
    /**
     * Replaces, rather than appends to, the label list stored for the event's key, creating an
     * empty list first when that key is new.
     */
    private val labelObserver = Observer<ImageLabelEvent> {
        if (viewModel.labelMap[it.key] == null)
            viewModel.labelMap[it.key!!] = arrayListOf()
        viewModel.labelMap[it.key]?.clear()
        viewModel.labelMap[it.key]?.addAll(it.list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // observeForever has no lifecycle owner, so it is paired with removeObserver in onDestroy.
        // Registering here rather than on the view keeps label events flowing into labelMap while
        // this fragment's view is torn down, such as while the tag screen is shown.
        LiveEventBus.get("labels", ImageLabelEvent::class.java).observeForever(labelObserver)
    }

    override fun onDestroy() {
        LiveEventBus.get("labels", ImageLabelEvent::class.java).removeObserver(labelObserver)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_topic_detail_publish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        req = CactusApiPostsReq(viewModel.topicId)
        // A "huati" post shows no title line; any other type shows the title passed in the
        // navigation arguments.
        if (args.type == "huati") {
            requireView().findViewById<RadiusTextView>(R.id.post_title_tv).visibility =
                View.GONE
        } else {
            requireView().findViewById<RadiusTextView>(R.id.post_title_tv).visibility =
                View.VISIBLE
            requireView().findViewById<RadiusTextView>(R.id.post_title_tv).text = args.title
        }

        if (args.pollId.isNotEmpty()) {// 有投票参数，则显示投票功能
            requireView().findViewById<RadiusLinearLayout>(R.id.post_poll_rl).visible()
            requireView().findViewById<TextView>(R.id.post_poll_option).text =
                "投票选择了“${args.pollName}”"
            // The vote carries exactly one option, the name passed in as pollName.
            req.pollVote = PollVoteReq(args.pollId, listOf(PollOptionReq(args.pollName)))
        } else {// 否则，反之
            requireView().findViewById<RadiusLinearLayout>(R.id.post_poll_rl).gone()
        }
        // Four columns with 8dp spacing; the adapter caps the grid at nine items.
        requireView().findViewById<RecyclerView>(R.id.topic_detail_attachs).layoutManager =
            FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.topic_detail_attachs).addItemDecoration(
            GridSpacingItemDecoration(
                4,
                ScreenUtils.dip2px(context, 8f), false
            )
        )
        mAdapter = GridImageSeletorAdapter(context)
        mAdapter.setList((selectVideoList + selectImageList).toMutableList())
        mAdapter.setSelectMax(9)
        // After a tile is removed, both selection lists are trimmed to what the adapter still
        // holds, so the pickers preselect only the remaining items.
        mAdapter.setOnDeleteClickListener { _, _, _ ->
            selectImageList = selectImageList.filter { it in mAdapter.data }
            selectVideoList = selectVideoList.filter { it in mAdapter.data }
        }
        mAdapter.setOnItemClickListener(object : GridImageSeletorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, v: View?) {
                // 适配器中的列表为视频 + 图片
                if (mAdapter.data.isNotEmpty()) {
                    val localMedia = mAdapter.data[position]
                    val pictureType: Int = PictureMimeType.getMimeType(localMedia.mimeType)
                    // Videos open in the picker's player; images open the tag screen with the
                    // labels already stored under the same key, or an empty list, except for
                    // "wenda" posts, where a tap on an image does nothing.
                    when (pictureType) {
                        PictureConfig.TYPE_VIDEO -> PictureSelector.create(this@TopicDetailPublishFragment)
                            .externalPictureVideo(localMedia.path)
                        else -> if (args.type != "wenda") { // 问答不添加标签
                            // Keyed by the path that is uploaded (the picker leaves cutPath null when nothing is cropped).
                            val key = localMedia.cutPath ?: localMedia.androidQToPath ?: localMedia.path
                            val labels =
                                viewModel.labelMap[key] ?: arrayListOf()
                            val action =
                                TopicDetailPublishFragmentDirections.addImageTag(
                                    localMedia,
                                    ImageLabelEvent(key, labels)
                                )
                            findNavController().navigate(action)
                        }
                    }
                }
            }

        })
        requireView().findViewById<RecyclerView>(R.id.topic_detail_attachs).adapter = mAdapter
        requireView().findViewById<RadiusTextView>(R.id.submit_post_tv).onClick { // 提交帖子
            req.content = requireView().findViewById<RadiusEditText>(R.id.edit_post_tv).text.toString()
            // An empty body stops here, before the loading dialog is shown, so there is nothing to
            // dismiss.
            if (req.content.isNullOrEmpty()) {
                Toast.makeText(requireActivity(), "内容不能为空", Toast.LENGTH_SHORT).show()
                return@onClick
            }
            LoadingHelper.getInstance().show()
            // Nothing is posted here; the upload result arrives through viewModel.attachments,
            // whose observer below sends the post.
            viewModel.uploadAttachments(mAdapter.data)
        }
        viewModel.attachments.observe(viewLifecycleOwner, { // 附件上传完成后发布帖子
            val attachmentModels = ArrayList<AttachmentModel>(it.size)
            // choose is overwritten on every attachment, so it ends as the type of the last one,
            // or stays "text" when there are none; for example [image, video] gives "video". It is
            // used only for the analytics call.
            var choose = "text"
            it.forEach { attach ->
                choose = if (MediaFile.isVideoFileType(MediaFile.getFileType(attach.url)!!.fileType)) {
                    "video"
                } else {
                    "image"
                }
                attachmentModels.add(
                    AttachmentModel(
                        choose, attach.url, AttachmentSizeType(attach.meta.sizeType), attach.key
                    )
                )
            }
            req.attachments = attachmentModels
            // Labels come from the shared labelMap at publish time, so labels set before
            // publishing are included.
            req.labels = viewModel.getAllLabels()
            viewModel.postCactusPosts(req)

            // Sent as soon as the post request is issued, before its result is known.
            SensorsDataHelper.topicDetailPublishPostChoose(
                viewModel.topicId, viewModel.topicDetailData.value!!.type!!, choose
            )
        })
        viewModel.cactusApiPostsResp.observe(viewLifecycleOwner, {
            when (it) {
                is DataResult.Success -> {
                    Logger.i("--------------cactusApi: ${it.data.id}")
                    // The loading dialog is closed and the screen popped only when the reply has
                    // an id and non-empty content; any other success leaves both as they are.
                    if (it.data.id != null && !it.data.content.isNullOrEmpty()) {
                        LoadingHelper.getInstance().dismiss()
                        Toast.makeText(requireActivity(), "发布成功", Toast.LENGTH_SHORT).show()
                        // Tells the screen behind this one, through the shared view model, that a
                        // new post exists.
                        viewModel.refresh.value = true
                        findNavController().popBackStack()
                    }
                }
                is DataResult.Error -> {
                    LoadingHelper.getInstance().dismiss()
                    Toast.makeText(requireActivity(), it.exception, Toast.LENGTH_SHORT).show()
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.post_add_image_iv).onClick {// 添加图片,最多9张
            addImage()
        }
        requireView().findViewById<ImageView>(R.id.post_add_video_iv).onClick {// 添加视频,最多1个
            addVideo()
        }
    }

    /**
     * Storage access is requested first; the picker runs only inside the granted-permission block.
     */
    private fun addImage() {
        actionWithPermission(
            listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .isAndroidQTransform(true) // fills androidQToPath, which uploadAttachments sends on Android 10+
                .selectionMedia(selectImageList)// 传入已选图片
                .maxSelectNum(9) // 最大图片选择数量，int
                .enableCrop(false)// 是否裁剪，true or false
                .withAspectRatio(1, 1)// 裁剪比例，如16:9 4:3 3:2 1:1，int = int, int
                .hideBottomControls(false)// 显示uCrop工具栏，默认不显示，true or false
                .cutOutQuality(85)// 裁剪压缩质量 默认100, int
                .minimumCompressSize(100)// 小于多少kb的图片不压缩，int
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        if (result != null) {
                            // The picker returns the full new selection, so it replaces the old
                            // list; previously picked images come back because they were passed in
                            // as selectionMedia.
                            selectImageList = result
                            mAdapter.setList((selectVideoList + selectImageList).toMutableList())
                            mAdapter.notifyDataSetChanged()
                            // Shown once images have been picked, since only images can carry
                            // labels.
                            requireView().findViewById<TextView>(R.id.post_add_label_hint).visibility =
                                View.VISIBLE
                        }
                    }

                    override fun onCancel() {}
                })
        }

    }

    /**
     * Asks for camera, audio and storage access before opening the video picker, which allows one
     * video.
     */
    private fun addVideo() {
        actionWithPermission(
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PictureSelector.create(this).openGallery(
                PictureMimeType.ofVideo()
            )
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .isAndroidQTransform(true)
                .selectionMedia(selectVideoList)
                .maxVideoSelectNum(1)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: List<LocalMedia>?) {
                        if (result != null) {
                            // Replaces the previous video, keeping it at the front of the grid
                            // ahead of the images.
                            selectVideoList = result
                            mAdapter.setList((selectVideoList + selectImageList).toMutableList())
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun onCancel() {}
                })

        }
    }



    /**
     * 清除缓存
     */
    private fun clearCache() {
        // With storage write access, deletes the picker's cache directory; without it, only asks
        // for that access with request code 1 and does not delete anything on this call.
        if (PermissionChecker.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            PictureFileUtils.deleteAllCacheDirFile(context)
        } else {
            PermissionChecker.requestPermissions(
                activity, arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                1
            )
        }

    }

}
