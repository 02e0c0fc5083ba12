/*
 * Shows a picked image inside a tag layout, loads its existing labels, and lets the user place new
 * tags on it. Tapping the image saves the tap point and opens the addTag destination. A tag that
 * comes back on the "image_tag" bus is placed at that saved point. Commit posts the image key and
 * the current labels on the "labels" bus, then pops back.
 */
package tech.evmeto.kuril.module.topic.detail.imageTag

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_image_tag.view.*
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.utils.data.ImageLabelEvent
import tech.evmeto.kuril.utils.view.tag.PictureTagLayout
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * @描述 图片标签
 */
class ImageTagFragment : BaseFragment() {

    private val args: ImageTagFragmentArgs by navArgs()
    /**
     * Last tap position on the image. It is written by the click listener and read when an
     * ImageTagEvent arrives, so each new tag lands where the user last tapped.
     */
    private var pointX = 0
    private var pointY = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_image_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showImage()
        showLabel()

        requireView().image_tag_layout.setOnItemClickListener(object : PictureTagLayout.OnItemClickListener {
            override fun onClick(view: View, x: Int, y: Int) {
                findNavController().navigate(R.id.addTag)
                pointX = x
                pointY = y
            }
        })

        requireView().image_tag_commit_tv.onClick {
            // The image view's tag was set to the label key in showImage, so the event pairs that
            // key with the layout's current labels.
            LiveEventBus.get<ImageLabelEvent>("labels")
                .post(ImageLabelEvent(requireView().image_tag_layout.imageView.tag as String, requireView().image_tag_layout.labels))
            findNavController().popBackStack()
        }

        // Observing with viewLifecycleOwner ties the subscription to this view, so it stops when
        // the view is destroyed.
        LiveEventBus.get("image_tag", ImageTagEvent::class.java)
            .observe(viewLifecycleOwner, Observer {
                requireView().image_tag_layout.addItem(pointX, pointY, it)
            })
    }

    private fun showLabel() {
        val list = ArrayList(args.label.list)
        // Posting runs showLabels later on the view's message queue rather than in the middle of
        // view setup.
        requireView().image_tag_layout.post {
            requireView().image_tag_layout.showLabels(list)
        }
    }

    private fun showImage() {
        val data = args.media
        // Cut only gives cutPath, and any compressed result gives compressPath. For example,
        // isCut=true with isCompressed=true gives compressPath. Untouched media uses the original
        // path.
        val path: String = if (data.isCut && !data.isCompressed) {
            // 裁剪过
            data.cutPath
        } else if (data.isCompressed || data.isCut && data.isCompressed) {
            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
            data.compressPath
        } else {
            // 原图
            data.path
        }

        requireView().image_tag_layout.imageView.tag = args.label.key
        // Only the untouched original path is parsed as a content URI. Cut or compressed outputs
        // are loaded as plain path strings.
        if (path.startsWith("content://") && !data.isCut && !data.isCompressed) {
            val uri = Uri.parse(path)
            ImageLoader.loadCornerImage(requireView().image_tag_layout.imageView, uri)
        } else {
            ImageLoader.loadCornerImage(requireView().image_tag_layout.imageView, path)
        }
    }
}
