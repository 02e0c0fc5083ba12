/*
 * Shows the messaging conversation list inside the UIKit ConversationLayout, hiding its built-in
 * title bar and using a custom list adapter that carries a header with like and comment shortcuts.
 * All wiring happens in onViewCreated. Item taps open a chat by conversation id. A conversation
 * load hands its provider to the adapter and then registers the adapter with the view model.
 * Finally the adapter is attached to the layout's list before further layout customization, so the
 * list shows data once the load callback supplies the provider.
 */
package tech.evmeto.kuril.module.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseFragment
import tech.evmeto.kuril.module.im.helper.ConversationLayoutHelper
import tech.evmeto.kuril.utils.recyclerview.ConversationHeaderListAdapter
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick

class ConversationFragment : BaseFragment() {

	/**
	 * Scoped to this fragment, and it is handed the adapter only after conversations load
	 * successfully.
	 */
	private val viewModel: ConversationViewModel by viewModels()

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_conversation, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// 从View Tree中获取标题栏布局
		val titleLayout = view.findViewById<ConversationLayout>(R.id.conversation_layout)
			.findViewById<TitleBarLayout>(R.id.conversation_title)
		// 隐藏原有的标题栏
		titleLayout.visibility = View.GONE

		// 创建自定义的会话列表适配器
		val adapter = ConversationHeaderListAdapter()
		// 设置会话项点击事件监听器
		adapter.setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
			override fun onItemClick(view: View, position: Int, conversationInfo: ConversationInfo) {
				// The conversation's id doubles as the chat id in the route.
				startChatActivity(conversationInfo.id)
			}
		})

		// 加载用户的所有会话信息
		ConversationManagerKit.getInstance().loadConversation(object : IUIKitCallBack {
			override fun onSuccess(data: Any) {
				// The success payload is assumed to be a ConversationProvider; any other type
				// throws ClassCastException here.
				val provider = data as ConversationProvider  // 将回调的数据转换为会话提供者对象
				adapter.setDataProvider(provider)  // 设置会话数据提供者到适配器

				// Only the success path registers the adapter, so after a load error the view
				// model never receives it.
				this@ConversationFragment.viewModel.setAdapterListener(adapter)
			}

			override fun onError(module: String, errCode: Int, errMsg: String) {
				// The module, code and message are dropped; the user sees only a fixed toast.
				ToastUtil.toastLongMessage("加载消息失败")
			}
		})

		// 添加自定义的会话头部视图（点赞、评论）
		if (adapter.headersCount == 0) {
			// The helper calls requireView, which works here because onViewCreated runs after the
			// view exists. It inflates with conversation_layout as parent only for layout params
			// and leaves attaching to the adapter.
			addConversationHeaderView(adapter)
		}

		// 将适配器设置到会话列表布局中
		val conversationLayout = view.findViewById<ConversationLayout>(R.id.conversation_layout)
		// The header is added before this, so it is part of the list from the moment the adapter
		// is attached.
		conversationLayout.conversationList.setAdapter(adapter)
		// 自定义会话布局的其他属性和行为
		ConversationLayoutHelper.customizeConversation(
			view.findViewById(R.id.conversation_layout)
		)
	}

	// 启动聊天界面
	private fun startChatActivity(chatId: String) {
		// Chat opens through a KurilRouter path instead of the navigation directions.
		KurilRouter.navigate(KurilPath.chat(chatId))
	}

	// 添加会话列表的头部视图
	private fun addConversationHeaderView(adapter: ConversationHeaderListAdapter) {
		// 使用布局填充器加载自定义头部布局
		val headerView = layoutInflater.inflate(
			R.layout.fragment_conversation_header,
			requireView().findViewById(R.id.conversation_layout),
			false
		)
		// 设置点赞按钮点击事件
		headerView.findViewById<ImageView>(R.id.conversation_thumbs_up).onClick {
			// 导航到新点赞页面
			KurilRouter.navigate(KurilPath.NEWLIKE)
		}
		// 设置评论按钮点击事件
		headerView.findViewById<ImageView>(R.id.conversation_comments).onClick {
			// 导航到新评论页面
			KurilRouter.navigate(KurilPath.NEWCOMMENTS)
		}
		// 将头部视图添加到适配器中
		adapter.addHeaderView(headerView)
	}
}
