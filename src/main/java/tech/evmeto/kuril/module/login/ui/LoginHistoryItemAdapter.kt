/*
 * Renders one row per account from a fixed list of MeModel values, showing avatar, nickname and
 * id, and gives each row a button whose action depends on whether that account matches
 * LoginHelper.uid. The current account's button logs out and the others switch to that account;
 * both then navigate up through KurilRouter, so the history screen closes after either action.
 */
package tech.evmeto.kuril.module.login.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.jetbrains.anko.setBackgroundColorResource
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.MeModel
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.invisible
import org.jetbrains.anko.sdk27.coroutines.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * The list is read as given and never changed here; new data needs a new adapter, which is what
 * the fragment creates on each update.
 */
class LoginHistoryItemAdapter(
  val list: List<MeModel>
) : RecyclerView.Adapter<LoginHistoryItemAdapter.ViewHolder>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.fragment_login_history_item, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = list[position]
    holder.bind(item)
    with(holder.mView) {
      // Stores the bound model on the row view so code that receives the view can recover its
      // account.
      tag = item
    }
  }

  override fun getItemCount(): Int {
    return list.size
  }

  inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
    val idView: TextView = itemView.findViewById(R.id.login_user_id)
    val unameView: TextView = itemView.findViewById(R.id.login_user_name)
    val avatarView: ImageView = itemView.findViewById(R.id.login_user_avatar)
    val logoutBtn: Button = itemView.findViewById(R.id.login_user_current)

    fun bind(item: MeModel) {
      ImageLoader.loadImage(avatarView, item.avatar)
      unameView.text = item.nickName
      idView.text = "用户ID：" + item.id

      // The signed-in account offers logout, every other account offers switching to it
      when (item.id == LoginHelper.uid) {
        true -> {
          logoutBtn.text = "退出登录"
          logoutBtn.setBackgroundColorResource(R.color.colorAccent)
          // Each branch sets its own click listener, replacing the one left by an earlier binding
          // of this recycled holder.
          logoutBtn.setOnClickListener {
            LoginHelper.logout()
            KurilRouter.navController.navigateUp()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
          }
        }
        false -> {
          logoutBtn.text = "切换用户"
          logoutBtn.setBackgroundColorResource(R.color.colorPrimary)
          logoutBtn.onClick {
            LoginHelper.switchUser(item)
            KurilRouter.navController.navigateUp()
          }
        }
      }

      // Checked after the when so an account with an empty id overrides the nickname and hides the
      // button; the else must restore VISIBLE because a recycled holder may still be hidden from
      // such a row.
      if (item.id.isEmpty()) {
        unameView.text = "未登录用户"
        logoutBtn.invisible()
      } else {
        logoutBtn.visibility = View.VISIBLE
      }
    }
  }
}
