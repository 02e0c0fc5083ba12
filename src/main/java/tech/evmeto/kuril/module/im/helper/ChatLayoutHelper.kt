/*
 * Customizes a Tencent IM ChatLayout owned by a ChatFragment and draws the app's own custom
 * messages inside its message list. customizeChatLayout sets up back handling, the title bar,
 * avatar styling, click handlers and the input panel, and registers a CustomMessageDraw as the
 * list's custom draw listener. When the list draws a message, onDraw parses the custom element's
 * bytes as JSON into a CustomMessage and dispatches on its type to a show method. Each show method
 * inflates a layout, adds it to the holder and fills it from the payload. Image and video previews
 * download on a background thread with doAsync, then post back to the activity's UI thread to
 * touch views.
 */
package tech.evmeto.kuril.module.im.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController

import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.orhanobut.logger.Logger
import com.tencent.imsdk.TIMCustomElem
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

import org.jetbrains.anko.doAsync

import tech.evmeto.kuril.MyApplication
import tech.evmeto.kuril.R
import tech.evmeto.kuril.module.im.ChatFragment
import tech.evmeto.kuril.module.im.ChatVideoActivity
import tech.evmeto.kuril.module.im.CustomInputFragment
import tech.evmeto.kuril.utils.flutter.FlutterContainerActivity
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.lfitW1080Jpg
import tech.evmeto.libs.extension.lfitW240Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.pictureSelector.GlideEngine

/**
 * Reaches the activity, navigation controller and picture selector only through chatFragment, so
 * its methods must run while that fragment is attached, because requireActivity throws otherwise.
 */
class ChatLayoutHelper(private val chatFragment: ChatFragment) {

    /**
     * Length in pixels that getImageParams gives to the longer side of an image.
     */
    private val DEFAULT_MAX_SIZE = 540
    /**
     * Corner radius handed to ImageLoader.loadCornerImage for image and video previews.
     */
    private val DEFAULT_RADIUS = 10

    /**
     * Reads titleBar, messageLayout and inputLayout from the given layout, so it must run after
     * that layout has been created.
     */
    fun customizeChatLayout(layout: ChatLayout) {

        // Inside a FlutterContainerActivity a back press finishes the whole host activity. The
        // callback is registered with the fragment as lifecycle owner, so it is dropped when the
        // fragment is destroyed.
        if (chatFragment.requireActivity() is FlutterContainerActivity) {
            val callback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    chatFragment.requireActivity().finish()
                }
            }
            chatFragment.requireActivity().onBackPressedDispatcher.addCallback(
                chatFragment,
                callback
            )
        }
        layout.titleBar.rightTitle.onClick {
        }

        // Uses the same rule as the back press: finish the Flutter host activity, otherwise pop
        // the navigation back stack.
        layout.titleBar.setOnLeftClickListener {
            if (chatFragment.requireActivity() is FlutterContainerActivity) {
                chatFragment.requireActivity().finish()
            } else {
                chatFragment.findNavController().navigateUp()
            }
        }

        val message: MessageLayout = layout.messageLayout
        message.setBackgroundColor(Color.WHITE)
        //设置头像为圆角
        message.setAvatar(R.drawable.ic_login_avatar)
        message.setAvatarRadius(50)
        message.setAvatarSize(intArrayOf(32, 32))

        message.setOnItemClickListener(object : MessageLayout.OnItemClickListener {
            override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo?) {
            }

            override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo?) {
                // Opens the sender's home page. messageInfo is force-unwrapped, so a null item
                // throws NullPointerException here.
                KurilRouter.navigate(KurilPath.userHome(messageInfo!!.timMessage.sender))
            }
        })
        // 设置自定义消息的回调
        message.setOnCustomMessageDrawListener(CustomMessageDraw())


        val inputLayout = layout.inputLayout

        //屏蔽掉语音和表情输入的按钮
        inputLayout.disableAudioInput(true)
        inputLayout.disableEmojiInput(true)


        // The custom panel replaces the kit's default "more" input. It receives the layout it
        // sends through and uses the fragment as its message builder. The fragment is also set on
        // the input layout, so both the panel and the input layout hand message creation to the
        // fragment.
        val contentFragment = CustomInputFragment().also {
            it.setChatLayout(layout)
            it.customMessageBuilder = chatFragment
        }
        inputLayout.replaceMoreInput(contentFragment)
        inputLayout.setCustomMessageBuilder(chatFragment)
    }


    /**
     * Inner class so it can use chatFragment and the outer size constants.
     */
    inner class CustomMessageDraw : IOnCustomMessageDrawListener {

        /**
         * Called for each message the list draws; messages whose element is not a TIMCustomElem
         * are ignored here.
         */
        override fun onDraw(parent: ICustomMessageViewGroup, info: MessageInfo) {
            val element = info.element
            //不是自定义类型的消息则不处理
            if (element !is TIMCustomElem) {
                return
            }
            val customElem = element

            var data: CustomMessage? = null
            // The bytes are turned into a string with the platform default charset before Gson
            // parses them. Malformed JSON is logged and leaves data null, which falls through to
            // the "No Custom Data" log.
            try {
                val gson = Gson()
                data = gson.fromJson(String(customElem.data), CustomMessage::class.java)
            } catch (e: Exception) {
                Logger.e("invalid json: " + String(customElem.data) + " " + e.message)
            }

            if (data != null) {
                // "sound" is matched but adds no view. An unknown type only logs and also adds no
                // content view.
                when (data.type) {
                    "sound" -> {
                    }

                    "notice" -> showNotice(parent, data)
                    "text" -> showText(parent, data)
                    "image" -> showImage(parent, data)
                    "video" -> showVideo(parent, data)
                    "order" -> showOrder(parent, data)
                    else -> {
                        Logger.e("unsupported version: ")
                    }
                }
            } else {
                Logger.e("No Custom Data: " + String(customElem.data))
            }
        }

        /**
         * Inflates with the application context and no parent, then attaches the view through the
         * holder. The payload text goes to FaceManager, which puts it into the text view.
         */
        private fun showText(parent: ICustomMessageViewGroup, data: CustomMessage) {
            val textTip: View = LayoutInflater.from(MyApplication.instance)
                .inflate(R.layout.message_adapter_content_text, null, false)
            parent.addMessageContentView(textTip)

            val msgBodyTv = textTip.findViewById<TextView>(R.id.msg_body_tv)
            msgBodyTv.visibility = View.VISIBLE

            FaceManager.handlerEmojiText(msgBodyTv, data.payload.text, false)
        }


        /**
         * Reuses the image layout and hides both video controls. The URL is transformed by
         * lfitW1080Jpg and downloaded off the main thread; a null URL is passed on as null.
         */
        private fun showImage(parent: ICustomMessageViewGroup, msg: CustomMessage) {
            val view = LayoutInflater.from(MyApplication.instance)
                .inflate(R.layout.message_adapter_content_image, null, false)
            parent.addMessageContentView(view)
            val imageView = view.findViewById<ImageView>(R.id.content_image_iv)
            val videoPlay = view.findViewById<ImageView>(R.id.video_play_btn)
            val videoDuration = view.findViewById<TextView>(R.id.video_duration_tv)
            videoPlay.visibility = View.GONE
            videoDuration.visibility = View.GONE
            doAsync {
                val target = ImageLoader.downLoadImage(msg.payload.url?.lfitW1080Jpg())

                val file = target?.get()
                // Views are only touched on the UI thread. The same file path feeds both the
                // rounded thumbnail and the full-screen preview opened on tap, which shows a
                // one-item list starting at index 0.
                chatFragment.requireActivity().runOnUiThread {
                    ImageLoader.loadCornerImage(imageView, file?.path, DEFAULT_RADIUS)
                    imageView.setOnClickListener {
                        PictureSelector.create(chatFragment)
                            .themeStyle(R.style.picture_default_style)
                            .isNotPreviewDownload(true)
                            .loadImageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(0, arrayListOf(LocalMedia().apply { path = file?.path; mimeType = "image" }))
                    }
                }
            }

        }

        /**
         * Scales the bounds so the longer side is DEFAULT_MAX_SIZE and keeps the aspect ratio,
         * using integer division. A 1080x720 bitmap gives 540x360 (540*720/1080), and a 600x900
         * bitmap gives 360x540. A zero width or height returns params unchanged, which avoids
         * dividing by zero.
         */
        private fun getImageParams(
            params: ViewGroup.LayoutParams,
            msg: Bitmap
        ): ViewGroup.LayoutParams {
            if (msg.width == 0 || msg.height == 0) {
                return params
            }
            // 按比例显示
            if (msg.width > msg.height) {
                params.width = DEFAULT_MAX_SIZE
                params.height = DEFAULT_MAX_SIZE * msg.height / msg.width
            } else {
                params.width = DEFAULT_MAX_SIZE * msg.width / msg.height
                params.height = DEFAULT_MAX_SIZE
            }
            return params
        }

        /**
         * Shares the image layout but keeps the play button visible and hides only the duration.
         * With no snapshot, the video URL itself goes through lfitW1080Jpg as the thumbnail. With
         * a snapshot, the snapshot name is appended to a fixed base URL and downloaded.
         */
        private fun showVideo(parent: ICustomMessageViewGroup, msg: CustomMessage) {
            val view = LayoutInflater.from(MyApplication.instance)
                .inflate(R.layout.message_adapter_content_image, null, false)
            parent.addMessageContentView(view)
            val imageView = view.findViewById<ImageView>(R.id.content_image_iv)
            val videoPlay = view.findViewById<ImageView>(R.id.video_play_btn)
            val videoDuration = view.findViewById<TextView>(R.id.video_duration_tv)
            videoDuration.visibility = View.GONE

            if (msg.payload.snapshot.isNullOrEmpty()) {
                ImageLoader.loadImage(imageView, msg.payload.url?.lfitW1080Jpg())
            } else {
                doAsync {
                    val target =
                        ImageLoader.downLoadImage("https://im-images.chatapp.example/" + msg.payload.snapshot)

                    val file = target?.get()
                    // decodeFile returns null for an unreadable file. A null file becomes the
                    // string "null" through toString, which also decodes to null.
                    val bitmap = BitmapFactory.decodeFile(file.toString())

                    chatFragment.requireActivity().runOnUiThread {
                        // The rounded preview is loaded only when the decoded bitmap exists and
                        // has a non-zero byte count. Otherwise the image view is left as it was.
                        if (bitmap != null && bitmap.byteCount != 0) {
                            ImageLoader.loadCornerImage(imageView, file?.path, DEFAULT_RADIUS)
                        }
                    }
                }
            }
            videoPlay.setOnClickListener {// 点击播放视频
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity starts from the
                // application context, not an activity. The raw payload url goes in the
                // camera_video_path extra.
                val intent = Intent(TUIKit.getAppContext(), ChatVideoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("camera_video_path", msg.payload.url)
                TUIKit.getAppContext().startActivity(intent)
            }
        }

        private fun showNotice(parent: ICustomMessageViewGroup, data: CustomMessage) {
            val messageNotice: View =
                LayoutInflater.from(MyApplication.instance).inflate(R.layout.message_notice, null, false)
            parent.addMessageContentView(messageNotice)

            val title = messageNotice.findViewById<TextView>(R.id.notice_title_tv)
            val content = messageNotice.findViewById<TextView>(R.id.notice_content_tv)

            // Only the "normal" type sets a black title. Other types keep the title color from the
            // layout.
            when (data.payload.type) {
                "normal" -> {
                    title.setTextColor(Color.BLACK)
                }
            }
            title.text = data.payload.title

            content.text = data.payload.content
        }

        /**
         * Only the first product is shown, and the count comes from the whole list. For example,
         * totalPrice 12.34 with two products reads "共12.3元，2件物品": 12.3 yuan in total, 2 items.
         * String.format uses the default locale, and a null price prints as "null". With no
         * products, the name and summary stay as inflated.
         */
        private fun showOrder(parent: ICustomMessageViewGroup, data: CustomMessage) {
            val view = LayoutInflater.from(MyApplication.instance)
                .inflate(R.layout.message_order, null, false)
            parent.addMessageContentView(view)
            val orderTitleTv = view.findViewById<TextView>(R.id.order_title_tv)
            val orderProductNameTv = view.findViewById<TextView>(R.id.order_product_name_tv)
            val orderProductSubTv = view.findViewById<TextView>(R.id.order_product_sub_tv)
            val orderProductIv = view.findViewById<ImageView>(R.id.order_product_iv)
            orderTitleTv.text = data.payload.ui?.title
            if (!data.payload.products.isNullOrEmpty()) {
                val orderProduct = data.payload.products!![0]
                if (!orderProduct.images.isNullOrEmpty()) {
                    ImageLoader.loadImage(orderProductIv, orderProduct.images!![0].lfitW240Jpg())
                }
                orderProductNameTv.text = orderProduct.name
                orderProductSubTv.text =
                    "共" + String.format(
                        "%.1f",
                        data.payload.totalPrice?.toFloat()
                    ) + "元，" + data.payload.products!!.size + "件物品"

            }
            // Tapping the card opens the order detail. A missing id is passed as an empty string.
            view.setOnClickListener {
                val id = data.payload.id
                KurilRouter.navigate(KurilPath.orderDetail(id ?: ""))
            }
        }


    }

}
