/*
 * Binds a list of attachment models to image cells in a RecyclerView. Each cell loads a resized
 * copy of its attachment URL with rounded corners. Tapping any cell builds a preview list from
 * every attachment and opens the picture selector's external preview at the tapped position,
 * hosted by the given fragment. The adapter never calls a notify method itself, so whoever
 * replaces the list must do that for the views to follow.
 */
package tech.evmeto.kuril.module.topic.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import tech.evmeto.kuril.R
import tech.evmeto.kuril.network.AttachmentModel
import tech.evmeto.libs.extension.lfitW320Jpg
import tech.evmeto.libs.extension.onClick
import tech.evmeto.libs.imageEngine.ImageLoader
import tech.evmeto.libs.pictureSelector.GlideEngine

class TopicDetailImageAdapter(val fragment: TopicDetailFragment ,var list: List<AttachmentModel>) : RecyclerView.Adapter<TopicDetailImageAdapter.ViewHolder>() {


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage = view.findViewById<ImageView>(R.id.topic_detail_image_iv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicDetailImageAdapter.ViewHolder {
        return  ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_topic_detail_image, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: TopicDetailImageAdapter.ViewHolder, position: Int) {
        // The thumbnail uses the URL passed through lfitW320Jpg, while the preview below uses the
        // unmodified URL together with the attachment type.
        ImageLoader.loadCornerImage(holder.ivImage, list[position].url.lfitW320Jpg(), 16f)

        holder.itemView.onClick {
            // The preview list is rebuilt from the whole current list on every tap, so its indices
            // match adapter positions and the tapped position picks the image to open first.
            val imageList = arrayListOf<LocalMedia>()
            list.forEach {
                imageList.add(LocalMedia.parseHttpLocalMedia(it.url, it.type))
            }
            PictureSelector.create(fragment)
                .themeStyle(R.style.picture_default_style)
                .isNotPreviewDownload(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, imageList)
        }
    }
}
