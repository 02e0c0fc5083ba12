/*
 * Hosts a navigation screen that opens a chat with the user id from the intent once the view model
 * reports IM login success. onCreate restores whether the chat was already opened, sets the layout
 * and starts login. The LiveData observer then navigates at most once, and onSaveInstanceState
 * keeps that flag across recreation.
 */
package tech.evmeto.kuril.utils.flutter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.findNavController

import tech.evmeto.kuril.NaviMainDirections
import tech.evmeto.kuril.R
import tech.evmeto.kuril.base.BaseActivity

class FlutterContainerActivity : BaseActivity() {

    private val viewModel: FlutterContainerViewModel by viewModels()
    var path: String? = null
    /**
     * Guards against navigating to the chat again when LiveData redelivers true after recreation.
     */
    private var chatOpened = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatOpened = savedInstanceState?.getBoolean(KEY_CHAT_OPENED) ?: false

        setContentView(R.layout.activity_flutter_container)

        startChat()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_CHAT_OPENED, chatOpened)
    }

    private fun startChat() {
        viewModel.imLogin()

        viewModel.imLoginData.observe(this@FlutterContainerActivity, Observer {
            val toUserId = intent.getStringExtra(TO_USER_ID) ?: ""

            // A missing or empty id still lets login run, but no chat screen is pushed.
            if (toUserId.isNotEmpty() && !chatOpened) {
                chatOpened = true
                this@FlutterContainerActivity.findNavController(R.id.nav_host_fragment)
                    .navigate(NaviMainDirections.navChat(toUserId))
            }
        })
    }

    companion object {
        const val TO_USER_ID = "to_user_id"
        private const val KEY_CHAT_OPENED = "chat_opened"

        /**
         * 开始聊天
         *
         * @param context Context
         * @param toUserId String
         */
        fun actionStartChat(context: Context, toUserId: String) {
            // The id travels as an intent extra under TO_USER_ID and is read back by the observer
            // in startChat.
            context.startActivity(Intent(context, FlutterContainerActivity::class.java)
                .apply {
                    putExtra(TO_USER_ID, toUserId)
                })
        }
    }
}
