/*
 * Shows a list of tab beans as rows, each with a title, a loaded icon and a drag handle. A down
 * touch on a handle passes that row's holder to startDragListener so the owner can begin dragging
 * it. The listener has to be set before the touch for anything to happen.
 */
package tech.evmeto.kuril.module.trade.all

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.logger.Logger

import tech.evmeto.kuril.R
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.imageEngine.ImageLoader

class AllSortAdapter(val list: List<AllInOneTabBean>) :
    RecyclerView.Adapter<AllSortAdapter.ViewHolder>() {

    /**
     * While this is null, touches on the drag handles do nothing.
     */
    var startDragListener: StartDragListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_trade_all_sort, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val bean = list[position]
        Logger.i("------------------" + bean.toString())
        holder.tvName.text = bean.title

        ImageLoader.loadImage( holder.ivAvatar, bean.icon)

        // The listener is set again on every bind, so a recycled holder reports itself rather than
        // a stale row.
        holder.ivDrag.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startDragListener?.startDragItem(holder)
            }

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after the drag request.
            return@setOnTouchListener false
        }
    }


    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val ivAvatar = view.findViewById<CircleImageView>(R.id.trade_all_sort_avatar_civ)
        val tvName = view.findViewById<TextView>(R.id.trade_all_sort_name_tv)
        val ivDrag = view.findViewById<ImageView>(R.id.trade_all_sort_drag_iv);

    }


}
