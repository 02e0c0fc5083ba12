/*
 * Each row binds one seller's entry: the price, sale description, free-delivery threshold, avatar,
 * name and city. It also holds a nested list of that seller's products, driven by its own
 * SpuProductItemAdapter. A tap on the row or on any nested product goes through toSellerHomepage,
 * which builds the homepage route from the seller id and a JSON array of the product ids.
 */
package tech.evmeto.kuril.module.topic.spu.product

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aries.ui.view.radius.RadiusTextView
import com.google.gson.Gson
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.SpuProductListModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.kuril.utils.view.CircleImageView
import tech.evmeto.libs.extension.gone
import tech.evmeto.libs.extension.visible
import tech.evmeto.libs.imageEngine.ImageLoader

/**
 * The sellers of an SPU, one row each with their matching products. The list is the view
 * model's own, so the caller only has to notify after it changes. A row opens the seller's
 * homepage with these products picked.
 */
class SpuProductAdapter(val list: List<SpuProductListModel.Row>) : RecyclerView.Adapter<SpuProductAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val deliveryInfoTv: RadiusTextView = view.findViewById(R.id.product_delivery_info_tv)
        val titleTv: TextView = view.findViewById(R.id.product_title_tv)
        val avatarIv: CircleImageView = view.findViewById(R.id.product_avatar_civ)
        val sellerNameTv: TextView = view.findViewById(R.id.product_seller_name_tv)
        val totalPriceTv: TextView = view.findViewById(R.id.product_price_tv)
        val cityTv: TextView = view.findViewById(R.id.product_location_tv)
        val rvProductItem: RecyclerView = view.findViewById(R.id.product_item_list_rv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tag_product_normal_list, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        // Prices are cut to whole yuan, as in the other product rows: "25.5" shows as "¥25".
        holder.totalPriceTv.text = "¥" + (item.totalPrice?.toDoubleOrNull()?.toInt() ?: 0)
        // A new nested adapter and layout manager are made on every bind, so a recycled row never
        // shows the previous seller's products. Null products give an empty inner list.
        val itemAdapter = SpuProductItemAdapter(item.products ?: emptyList())
        holder.rvProductItem.layoutManager = LinearLayoutManager(holder.itemView.context)
        holder.rvProductItem.adapter = itemAdapter
        // The nested click carries no item, so the row's own item is captured here and every
        // product in the row leads to the same homepage.
        itemAdapter.onSpuProductClickListener = object : SpuProductItemAdapter.OnSpuProductClickListener {
            override fun onItemClick() {
                toSellerHomepage(item)
            }
        }
        holder.titleTv.text = item.sellerSetting?.saleDescription
        val priceForFree = item.sellerSetting?.expressStrategy?.productPriceForFree
        // With no free-delivery threshold the badge is hidden. A threshold of 99 shows "满99包邮".
        if (priceForFree == null) {
            holder.deliveryInfoTv.gone()
        } else {
            // Both branches set the visibility, so a recycled row never keeps another seller's
            // badge.
            holder.deliveryInfoTv.visible()
            holder.deliveryInfoTv.text = "满${priceForFree}包邮"
        }
        holder.sellerNameTv.text = item.seller?.nickName
        ImageLoader.loadImage(holder.avatarIv, item.seller?.avatar)
        holder.cityTv.text = item.seller?.city
        holder.itemView.setOnClickListener { toSellerHomepage(item) }
    }

    private fun toSellerHomepage(item: SpuProductListModel.Row) {
        // Product order is kept, and a null id becomes an empty string: ids "p1" and null give the
        // JSON text ["p1",""].
        val ids = item.products?.map { it.id ?: "" } ?: emptyList()
        // A missing seller id is passed as an empty string.
        KurilRouter.navigate(KurilPath.userHome(item.sellerId ?: "", Gson().toJson(ids)))
    }
}
