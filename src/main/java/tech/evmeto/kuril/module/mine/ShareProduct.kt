/*
 * Builds the share click handler. When the product triple holds at least one positive count and
 * WeChat is installed, it decodes a bundled image and shares a mini program page for the current
 * user, titled with the displayed name.
 */
package tech.evmeto.kuril.module.mine

import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import android.widget.Toast

import kotlinx.coroutines.CoroutineScope

import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.helper.LoginHelper
import tech.evmeto.kuril.utils.helper.WeChatHelper

internal fun MineFragment.mineShareClick(): (View) -> Unit = {
    clickAction {
        clickAction {
            val triple = viewModel.productTriple.value
            if (triple != null && (triple.first > 0 ||
                        triple.second > 0 || triple.third > 0)
            ) {
                if (!WeChatHelper.wechatIsInstalled()) {
                    Toast.makeText(this.requireActivity(), "先安装微信，才能分享给好友", Toast.LENGTH_SHORT)
                        .show()
                    // Ends only the inner block, so nothing is shared when WeChat is missing.
                    return@clickAction
                }
                val bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.pic_wechat_share)
                // The title is the name TextView's current text, and the path carries
                // LoginHelper.uid with source=share.
                WeChatHelper.minAppShare(
                    requireView().findViewById<TextView>(R.id.mine_name_tv).text.toString(),
                    bitmap,
                    "/pages-common/self-home-page/index?userId=${LoginHelper.uid}&source=share"
                )
            } else {
                Toast.makeText(this.requireActivity(), "需要先设置在卖的商品或者心愿单", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}
