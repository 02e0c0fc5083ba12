/*
 * Shows a fixed list of AllInOneTabBean entries as cards, each with an icon and a title. Each card
 * is sized at bind time from the screen width, and taps are reported through an optional listener.
 * The adapter keeps the list reference it was given and has no update method, so showing a
 * different list means creating a new adapter.
 */
package tech.evmeto.kuril.module.trade.all

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.luck.picture.lib.tools.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class AllAdapter(val list: List<AllInOneTabBean>) :
    RecyclerView.Adapter<AllAdapter.ViewHolder>() {

    /**
     * Set after construction; while it is null, taps on items do nothing.
     */
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_trade_all, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // ui
        val params = (holder.tradeAllRoot.layoutParams as RecyclerView.LayoutParams)
        // The height is a third of the screen width minus 46dp, using integer division; e.g. a
        // 1080px screen at density 3 gives (1080 - 138) / 3 = 314px.
        val colWidth = (ScreenUtils.getScreenWidth(holder.itemView.context) - ScreenUtils.dip2px(holder.itemView.context, 44f + 2f)) / 3
        params.height = colWidth
        holder.tradeAllRoot.layoutParams = params

        // data
        val data = list[position]
        holder.tvName.text = data.title

        ImageLoader.loadImage(holder.ivAvatar, data.icon)

        // event
        holder.itemView.onClick {
            // position and data are captured when the item is bound, not looked up again when it
            // is tapped.
            listener?.onItemClick(holder.itemView, position, data)
        }
    }

    /**
     * Looks up the three child views once per holder, so binding does no further view searches.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val tradeAllRoot: MaterialCardView = view.findViewById(R.id.trade_all_root_cv)
        val ivAvatar: CircleImageView = view.findViewById(R.id.trade_all_avatar_civ)
        val tvName: TextView = view.findViewById(R.id.trade_all_name_tv)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int, bean: AllInOneTabBean)
    }
}
