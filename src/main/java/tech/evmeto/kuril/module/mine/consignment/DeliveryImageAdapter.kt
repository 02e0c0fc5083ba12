/*
 * Shows a list of image strings in a RecyclerView, one rounded-corner, center-cropped image per
 * row. Each row inflates item_delivery_image and binds the string at its position through
 * ImageLoader, so the row count follows list.size and entries are read at bind time.
 */
package tech.evmeto.kuril.module.mine.consignment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import tech.evmeto.kuril.R
import tech.evmeto.libs.imageEngine.ImageLoader

class DeliveryImageAdapter(val list: List<String>) : RecyclerView.Adapter<DeliveryImageAdapter.ViewHolder>() {

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView = view.findViewById(R.id.delivery_image_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_delivery_image, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.loadCornerImage(holder.ivImage, list[position], isCenterCrop = true)
    }
}
