/*
 * Binds a fixed list of demand rows to item_spu_demand cards. Each NormalViewHolder looks up its
 * views once, and onBindViewHolder fills the product image, price, name, city, seller nickname and
 * avatar for the row at that position. A tap on a card routes to the seller's home page through
 * KurilRouter.
 */
package tech.evmeto.kuril.module.topic.spu.qiugou

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.DemandListModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader

class  SpuDemandAdapter(val  list: List<DemandListModel.Row>) : RecyclerView.Adapter<SpuDemandAdapter.NormalViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalViewHolder {
        return NormalViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_spu_demand, parent, false)
        )
    }

    override fun onBindViewHolder(holder: NormalViewHolder, position: Int) {
        val item = list[position]

        item?.let {
            // Only the first image is loaded. If spu, images or the list is empty, a recycled
            // holder keeps the image from its earlier row.
            item.spu?.let {spu->
                spu.images?.let {images->
                    if (images.isNotEmpty()){
                        ImageLoader.loadImage(holder.imageIv, images[0])
                    }
                }
            }

            // The price is truncated toward zero, so 12.9 shows as "12". A null price at any step
            // leaves the text null.
            holder.priceTv.text  = item.price?.toDouble()?.toInt()?.toString()

            holder.nameTv.text  = item.spu?.name

            holder.locationTv.text = item.city

            holder.nicknameTv.text  = item.seller?.nickName
            val avatarIv  = holder.avatarIv
            ImageLoader.loadImage(avatarIv, item.seller?.avatar)

            // The listener is replaced on every bind, so it always captures the row currently
            // shown in this holder.
            holder.itemView.onClick {
                val sellerId = item.sellerId
                // A null sellerId builds the user-home path with an empty string instead.
                KurilRouter.navigate(KurilPath.userHome(sellerId?: ""))
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }


    /**
     * Views are found once per holder at construction and reused across every bind.
     */
    inner class NormalViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        val imageIv: ImageView  = view.findViewById(R.id.spu_demand_image_iv)
        val nameTv: TextView = view.findViewById(R.id.spu_demand_name_tv)
        val remarkTv: TextView = view.findViewById(R.id.spu_demand_remark_tv)
        val priceTv: TextView = view.findViewById(R.id.spu_demand_price_tv)

        val avatarIv: CircleImageView = view.findViewById(R.id.spu_demand_avatar_civ)
        val nicknameTv: TextView = view.findViewById(R.id.spu_demand_seller_name_tv)
        val locationTv: TextView = view.findViewById(R.id.spu_demand_location_tv)
    }
}
