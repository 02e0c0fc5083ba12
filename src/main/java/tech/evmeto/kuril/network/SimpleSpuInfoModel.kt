/*
 * Carries five non-null strings summarising a product and makes them Parcelable. writeToParcel
 * writes the fields in a fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order.
 */
package tech.evmeto.kuril.network

import android.os.Parcel
import android.os.Parcelable

data class SimpleSpuInfoModel(
        val id: String,
        val name: String,
        val image: String,
        val categoryId: String,
        val categoryName: String
) : Parcelable {

    /**
     * Reads values by position in the order id, name, image, categoryId, categoryName, so changing
     * this order without changing writeToParcel would put values into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(), source.readString(),
            source.readString(), source.readString(),
            source.readString())

    /**
     * Returning 0 marks the contents as holding no special objects such as file descriptors.
     */
    override fun describeContents(): Int {

        return 0

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.apply {

            this.writeString(id)

            this.writeString(name)

            this.writeString(image)

            this.writeString(categoryId)

            this.writeString(categoryName)

        }

    }

    companion object {

        @JvmField

        val CREATOR: Parcelable.Creator<SimpleSpuInfoModel> = object : Parcelable.Creator<SimpleSpuInfoModel> {

            override fun createFromParcel(source: Parcel): SimpleSpuInfoModel {

                return SimpleSpuInfoModel(source)

            }

            override fun newArray(size: Int): Array<SimpleSpuInfoModel?> {

                return arrayOfNulls(size)

            }

        }

    }

}
