/*
 * Shows a one-to-one chat screen for the chat id passed in through navigation arguments, using a
 * ChatViewModel built from that id. When the view is created it sets up the ChatLayout and fires
 * the view model's relation, send-state and read requests. It then observes three LiveData
 * streams: user info sets the conversation, send state locks or unlocks input and picks the
 * title-bar popup, and relation shows or hides a follow button. The fragment also handles the
 * popup's blacklist menu and turns outgoing text, image and video into JSON custom messages tagged
 * with one shared app identifier.
 */
package tech.evmeto.kuril.module.im

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.aries.ui.widget.alert.UIAlertDialog
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessage
import com.tencent.qcloud.tim.uikit.modules.message.CustomMessageBuilder
import com.tencent.qcloud.tim.uikit.modules.message.Payload
import org.jetbrains.anko.backgroundResource
import tech.evmeto.kuril.MyApplication
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.im.helper.ChatLayoutHelper
import tech.evmeto.kuril.network.DataResult
import tech.evmeto.kuril.network.RelatedModel
import tech.evmeto.kuril.network.SendStateResultModel
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.utils.helper.SensorsDataHelper
import tech.evmeto.kuril.utils.view.ChatMenuAttachPopup
import tech.evmeto.kuril.utils.view.ChatMenuListener
import tech.evmeto.libs.extension.onClick

class ChatFragment : BaseFragment(), ChatMenuListener, CustomMessageBuilder {
    private val args: ChatFragmentArgs by navArgs()
    /**
     * Identifier written as the first field of every CustomMessage that the three build methods
     * below produce.
     */
    private val CUSTOM_MESSAGE_APP = "chaowanzu"
    /**
     * A custom factory is needed because ChatViewModel takes the chat id as a constructor
     * argument, which the default factory cannot supply.
     */
    private val viewModel: ChatViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The factory ignores modelClass and always returns a ChatViewModel for
                // args.chatId.
                @Suppress("UNCHECKED_CAST")
                return ChatViewModel(args.chatId) as T
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before the helper customizes the layout and before the observers touch its
        // input and title bar.
        requireView().findViewById<ChatLayout>(R.id.chat_layout).initDefault()
        //检测对方关系
        viewModel.getRelation()
        //查询屏蔽状态
        viewModel.checkSendState()
        //消息已读
        viewModel.setReaded()
        //初始化定制化 UI
        val helper = ChatLayoutHelper(this)
        helper.customizeChatLayout(requireView().findViewById(R.id.chat_layout))
        // Removes the application-wide IM listener while this chat is shown; onDestroyView adds it
        // back.
        TUIKit.removeIMEventListener(MyApplication.MIMEventListener)
        // The requests above may finish before observers exist, but LiveData hands its latest
        // value to each newly active observer, so no result is lost.
        initDataObserver()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This restores the listener removed in onViewCreated, so every removal is paired with an
        // add within one view lifecycle.
        TUIKit.addIMEventListener(MyApplication.MIMEventListener)
    }


    private fun initDataObserver() {
        viewModel.chatUserInfo.observe(viewLifecycleOwner, object : Observer<UserInfoModel> {
            override fun onChanged(model: UserInfoModel?) {
                // A null model is skipped, so any chat info set earlier stays in place.
                if (model != null) {
                    val chatInfo = ChatInfo()
                    chatInfo.type = TIMConversationType.C2C
                    chatInfo.id = model.id // 设置聊天会话 ID
                    chatInfo.chatName = model.nickName
                    val fragment = requireView().findViewById<ChatLayout>(R.id.chat_layout)
                    fragment.setChatInfo(chatInfo) //设置聊天会话信息
                }
            }
        })
        viewModel.sendStateResult.observe(viewLifecycleOwner, object : Observer<DataResult<SendStateResultModel>> {
            override fun onChanged(it: DataResult<SendStateResultModel>) {
                when (it) {
                    is DataResult.Success -> {
                        val chatLayout = requireView().findViewById<ChatLayout>(R.id.chat_layout)
                        //按能否发送消息切换输入框状态
                        chatLayout.inputLayout.inputText.isFocusable = it.data.canSend ?: true
                        chatLayout.inputLayout.inputText.isFocusableInTouchMode = it.data.canSend ?: true
                        chatLayout.inputLayout.setMSendEnable(it.data.canSend ?: true)
                        // Unlike the toggles above, a null canSend takes the else branch here:
                        // input stays enabled, yet the reason toast appears and the popup is built
                        // with false.
                        val popup =
                            if (it.data.canSend == true) ChatMenuAttachPopup(requireContext(), true, this@ChatFragment) else {
                                Toast.makeText(
                                    requireActivity(),
                                    it.data.reason ?: "在黑名单中，原因未知",
                                    Toast.LENGTH_SHORT
                                ).show()
                                ChatMenuAttachPopup(requireContext(), false, this@ChatFragment)
                            }
                        // Each successful emission replaces this listener, so a click always opens
                        // the most recent popup. Inside the lambda, it is the clicked icon rather
                        // than the DataResult.
                        chatLayout.titleBar.rightIcon.setOnClickListener {
                            XPopup.Builder(requireContext())
                                .hasShadowBg(true)
                                .atView(it)
                                .asCustom(popup)
                                .show()
                        }
                    }
                    is DataResult.Error -> {
                        Toast.makeText(requireActivity(), it.exception, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
        viewModel.relation.observe(viewLifecycleOwner, object : Observer<DataResult<RelatedModel>> {
            override fun onChanged(it: DataResult<RelatedModel>) {
                when (it) {
                    is DataResult.Success -> {
                        val chatLayout = requireView().findViewById<ChatLayout>(R.id.chat_layout)
                        // Only an explicit false shows the follow button. For example, follow =
                        // null takes the else branch and hides the title.
                        if (it.data.follow == false) {
                            chatLayout.titleBar.rightTitle.visibility = View.VISIBLE
                            chatLayout.titleBar.rightTitle.text = "+关注"
                            // This is opaque white as an ARGB value; toInt is needed because the
                            // literal is a Long.
                            chatLayout.titleBar.rightTitle.setTextColor(0xffffffff.toInt())
                            chatLayout.titleBar.rightTitle.backgroundResource = R.drawable.bg_authentication_button
                            chatLayout.titleBar.rightTitle.onClick {
                                //关注对方
                                viewModel.follow()
                                // The toast comes right after the call; this handler does not wait
                                // for any result from follow().
                                Toast.makeText(requireActivity(), "关注成功", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // INVISIBLE rather than GONE keeps the title's space in the bar.
                            chatLayout.titleBar.rightTitle.visibility = View.INVISIBLE
                        }
                    }
                    is DataResult.Error -> {
                        Toast.makeText(requireActivity(), it.exception, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })


    }

    /**
     * 点击菜单项
     */
    override fun OnClickMenu(it: TextView) {
        // The menu item is picked by comparing its label text; any label other than this one goes
        // to the removal branch.
        if (it.text == "加入黑名单") {
            // Adding to the blacklist needs confirmation: only the positive button calls
            // addToBlackList, and the cancel button has no listener.
            UIAlertDialog.DividerIOSBuilder(it.context)
                .setMessage("将对方加入黑名单后，\n无法与对方发消息、进行交易")
                .setMessageTextColorResource(R.color.textPrimary)
                .setMessageTextSize(16f)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", DialogInterface.OnClickListener { dialog, which ->
                    viewModel.addToBlackList()
                })
                .setPositiveButtonTextColorResource(R.color.textConfirm)
                .create()
                .setDimAmount(0.6f)
                .show()

        } else {
            // Removal has no confirmation step, and the success toast is shown right after the
            // call without waiting for its outcome.
            viewModel.removeFromBlackList()
            Toast.makeText(requireActivity(), "移除黑名单成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each builder logs an analytics event with its message type, then serializes a CustomMessage
     * whose type string matches that event.
     */
    override fun buildTextMessage(text: String): String {
        SensorsDataHelper.chatroomSendMessage("text")
        // Text goes in the first Payload argument; the other builders put null there.
        return Gson().toJson(CustomMessage(CUSTOM_MESSAGE_APP, "text", Payload(text)))
    }

    override fun buildImageMessage(url: String): String {
        SensorsDataHelper.chatroomSendMessage("image")
        // The URL sits in the second Payload position. A default Gson instance leaves null fields
        // out, so the JSON has no text field.
        return Gson().toJson(CustomMessage(CUSTOM_MESSAGE_APP, "image", Payload(null, url)))
    }

    override fun buildVideoMessage(url: String, snapshot: String?): String {
        SensorsDataHelper.chatroomSendMessage("video")
        // The snapshot may be null, in which case Gson leaves it out of the JSON just like the
        // empty text slot.
        return Gson().toJson(
            CustomMessage(CUSTOM_MESSAGE_APP, "video", Payload(null, url, snapshot))
        )
    }
}
