/*
 * Builds a OnekeyShare panel with a fixed title and the given text and link, then shows it from
 * the receiving Context.
 */
package tech.evmeto.kuril.utils.share

import android.content.Context

import cn.sharesdk.onekeyshare.OnekeyShare

/**
 * 显示分享面板
 * @param content 内容
 * @param url 要链接的url
 * @param imageUrl 缩略图
 */
fun Context.showShareDialog(
    content: String,
    url: String,
    imageUrl: String? = null
) {
    val oks = OnekeyShare()
    oks.setTitle("千岛")
    oks.setTitleUrl(url)
    oks.setText(content)
    // A null imageUrl falls back to a fixed default thumbnail.
    if (imageUrl != null) {
        oks.setImageUrl(imageUrl)
    } else {
        oks.setImageUrl("https://s1.ax1x.com/2020/07/10/UKt2CV.png")
    }
    oks.setUrl(url)
    oks.show(this)
}
