/*
 * Shows a conversation's nickname in a text view. It reads the user from the local user table
 * first; on a miss it fetches the user from the API, stores it, and then shows it.
 * setAdapterListener registers this view model with a header list adapter as its nickname
 * provider.
 */
package tech.evmeto.kuril.module.im

import android.widget.TextView
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationNickName
import tech.evmeto.kuril.base.BaseViewModel
import tech.evmeto.kuril.network.RetrofitRequest
import tech.evmeto.kuril.room.AppDatabase
import tech.evmeto.kuril.utils.recyclerview.ConversationHeaderListAdapter
import tech.evmeto.libs.extension.launch

class ConversationViewModel : BaseViewModel(), IConversationNickName {

    override fun getConversationNickName(id: String?, textView: TextView) {
        if (id == null) {
            return
        }
        val db = AppDatabase.getInstance(textView.context).userInfoDao()
        // Tagging the view with the id lets the asynchronous result check that the view still
        // shows this conversation, so a recycled, retagged view is not overwritten with a stale
        // name.
        textView.tag = id
        launch({
            db.getUserById(id)?.also {
                if (textView.tag == id) textView.text = it.nickName
            } ?: let {
                val rsp = RetrofitRequest.apiService.userInfoById(id)
                db.insert(rsp)
                if (textView.tag == id) textView.text = rsp.nickName
            }
        }, { })
    }

    fun setAdapterListener(adapter: ConversationHeaderListAdapter) {
        adapter.setiConversationNickName(this)
    }
}
