/*
 * Open, Parcelable label model whose string fields default to empty, with relatedType defaulting
 * to "text" and style defaulting to TopicDetailPostLabelStyleModel.default.
 */
package tech.evmeto.kuril.network

import android.os.Parcel
import android.os.Parcelable

/**
 * 帖子请求的Label
 */
open class RequestLabelModel() : Parcelable {
  var key = ""
  var imageUrl = ""
  var title = ""
  var style: TopicDetailPostLabelStyleModel? = TopicDetailPostLabelStyleModel.default
  var relatedType = "text"
  var relatedId = ""

  /**
   * The field is transient at the JVM level, so serializers that honour that modifier leave it
   * out.
   */
  @Transient
  var labelTag: String = ""

  constructor(source: Parcel) : this()

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<RequestLabelModel> = object : Parcelable.Creator<RequestLabelModel> {
      override fun createFromParcel(source: Parcel): RequestLabelModel = RequestLabelModel(source)
      override fun newArray(size: Int): Array<RequestLabelModel?> = arrayOfNulls(size)
    }
  }
}
