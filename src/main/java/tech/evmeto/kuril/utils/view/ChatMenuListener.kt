/*
 * Callback that receives the tapped menu TextView from the chat popup.
 */
package tech.evmeto.kuril.utils.view

import android.widget.TextView

interface ChatMenuListener {
    fun OnClickMenu(it: TextView)
}
