/*
 * Shows up to maxCount product images in a RecyclerView. Each cell is inflated from
 * item_mine_product_info, and its image is loaded through ImageLoader using the lfitW180Jpg form
 * of the URL string.
 */
package tech.evmeto.kuril.module.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import tech.evmeto.kuril.R
import tech.evmeto.libs.extension.lfitW180Jpg
import tech.evmeto.libs.imageEngine.ImageLoader

class ProductInfoAdapter(var list: List<String>, val maxCount: Int = 3) :
    RecyclerView.Adapter<ProductInfoAdapter.ViewHolder>() {
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): ViewHolder = ViewHolder(
      LayoutInflater.from(
          parent.context
      ).inflate(R.layout.item_mine_product_info, parent, false)
  )

  /**
   * Caps the count at maxCount. With the default of 3, a list of 5 URLs shows 3 cells, a list of 2
   * shows 2, and an empty list shows none.
   */
  override fun getItemCount() =
      if (list.size > maxCount) maxCount else list.size

  override fun onBindViewHolder(
    holder: ViewHolder,
    position: Int
  ) {
    // position is below getItemCount, so indexing stays inside the list. After list is replaced,
    // the adapter must be notified before the view updates.
    list[position].let { imageUrl ->
      ImageLoader.loadImage(holder.ivCover, imageUrl.lfitW180Jpg())
    }
  }

  class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivCover = view.findViewById<ImageView>(R.id.mine_product_info_image_iv)
  }
}
