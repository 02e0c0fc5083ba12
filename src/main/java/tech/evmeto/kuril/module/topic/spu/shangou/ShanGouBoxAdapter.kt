/*
 * Lists flash-sale rows grouped by owner. Each row shows the owner's name and avatar. When the row
 * has stock orders, it also holds a nested list run by a ShanGouVersionAdapter. The click listener
 * set on this adapter is handed down to each nested adapter during binding.
 */
package tech.evmeto.kuril.module.topic.spu.shangou

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.StandardProductListModel
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.imageEngine.ImageLoader

//闪购商品列表adapter
class ShanGouBoxAdapter(val list: List<StandardProductListModel.Row>) :
    RecyclerView.Adapter<ShanGouBoxAdapter.ViewHolder>() {
    //闪购点击事件
    var onShanGouClickListener: ShanGouVersionAdapter.OnShanGouClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_spu_shangou_box, parent, false)
        return ViewHolder(view)
    }

    /**
     * Child views are looked up once when the holder is created, so binding does not search the
     * layout again.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivAvatar: CircleImageView
        val tvName: TextView
        val tvStatus: TextView
        val rvList: RecyclerView

        init {
            ivAvatar = view.findViewById(R.id.spu_shangou_owner_avatar_iv)
            tvName = view.findViewById(R.id.spu_shangou_owner_name_tv)
            tvStatus = view.findViewById(R.id.spu_shangou_owner_info_tv)
            rvList = view.findViewById(R.id.spu_shangou_owner_goods_list_rv)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        data?.run {
            // The name is the owner's nickname with a fixed suffix added.
            holder.tvName.text=owner?.nickName+"盒柜"
            ImageLoader.loadImage(
                holder.ivAvatar,
                owner?.avatar
            )

            if (stockOrders != null){
                // A new nested adapter is built on every bind and given the whole row, not just
                // its stock orders.
                val adapter = ShanGouVersionAdapter(this)
                holder.rvList.run {
                    layoutManager = LinearLayoutManager(holder.itemView.context)
                    this.adapter = adapter
                    // Nested scrolling is turned off so the inner list moves with the outer one.
                    isNestedScrollingEnabled = false
                }
                // The listener is copied when the row is bound. Setting it later reaches only rows
                // bound after that.
                adapter.onShanGouClickListener = onShanGouClickListener

            }
        }
    }
}
