/*
 * Carries a key and a list of label models as a Parcelable event, writing and reading the key,
 * then the typed list.
 */
package tech.evmeto.kuril.utils.data

import android.os.Parcel
import android.os.Parcelable

import tech.evmeto.kuril.network.RequestLabelModel

class ImageLabelEvent(
    val key: String?,
    val list: ArrayList<RequestLabelModel>
) : Parcelable {
    /**
     * The list is never written as null, so the !! holds for parcels that writeToParcel produced.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.createTypedArrayList(RequestLabelModel.CREATOR)!!
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(key)
        writeTypedList(list)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageLabelEvent> =
            object : Parcelable.Creator<ImageLabelEvent> {
                override fun createFromParcel(source: Parcel): ImageLabelEvent =
                    ImageLabelEvent(source)

                override fun newArray(size: Int): Array<ImageLabelEvent?> = arrayOfNulls(size)
            }
    }
}
