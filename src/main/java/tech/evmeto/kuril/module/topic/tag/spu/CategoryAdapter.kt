/*
 * Shows paged trade categories in a RecyclerView. Each row gets the category name and, when one is
 * present, its first cover image with rounded corners. Tapping a row opens the tag detail route
 * for that category. Rows are matched between pages by id.
 */
package tech.evmeto.kuril.module.topic.tag.spu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import com.yalantis.ucrop.util.ScreenUtils
import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.TradeCategoryModel
import tech.evmeto.kuril.utils.router.KurilPath
import tech.evmeto.kuril.utils.router.KurilRouter
import tech.evmeto.libs.extension.onClick

class CategoryAdapter :
    PagedListAdapter<TradeCategoryModel, CategoryAdapter.ViewHolder>(DIFF_CALLBACK) {

  companion object {
    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<TradeCategoryModel>() {
      override fun areItemsTheSame(
        oldItem: TradeCategoryModel,
        newItem: TradeCategoryModel
      ): Boolean {
        return oldItem.id == newItem.id
      }

      override fun areContentsTheSame(
        oldItem: TradeCategoryModel,
        newItem: TradeCategoryModel
      ): Boolean {
        return oldItem.id == newItem.id
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val itemView =
      LayoutInflater.from(parent.context).inflate(R.layout.item_tag_category, parent, false)
    return ViewHolder(itemView)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // getItem returns null for a position that has not been loaded yet, and such a row is not
    // bound.
    getItem(position)?.let { item ->
      holder.apply {
        tvName.text = item.name
        // Clearing the image first stops a recycled row from showing the previous category's
        // picture when this item has no cover images.
        ivImage.setImageDrawable(null)
        item.profile?.coverImages?.let { imgList ->
          if (imgList.isNotEmpty()) {
            // The corner radius is 4dp, converted to pixels with the row's own context.
            GlideEngine.loadCornerImage(ivImage, imgList[0], ScreenUtils.dip2px(itemView.context, 4f))
          }
        }

        itemView.onClick {
          // The id is passed as text together with the type "category". The listener is set again
          // on every bind, so it always uses the current item.
          KurilRouter.navigate(KurilPath.tagDetail(item.id.toString(),"category"))
        }
      }
    }
  }

  inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val ivImage = view.findViewById<ImageView>(R.id.tag_category_iv)
    val tvName = view.findViewById<TextView>(R.id.tag_category_name_tv)
  }
}
