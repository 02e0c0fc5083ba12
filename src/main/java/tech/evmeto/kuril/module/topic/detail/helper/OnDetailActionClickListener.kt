/*
 * Contract for handling clicks on a detail item's action or comment.
 */
package tech.evmeto.kuril.module.topic.detail.helper

import android.view.View

interface OnDetailActionClickListener {

    fun onActionClick(itemView: View, id: String, title: String?, type: Int, userId: String)

    fun onCommentClick(id: String)
}
