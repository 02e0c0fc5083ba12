/*
 * Describes one community tab for a tab strip library's CustomTabEntity interface, reporting its
 * title and never any icons, and is Parcelable so it can travel through Android bundles. Only the
 * title and the two icon ints are parceled.
 */
package tech.evmeto.kuril.utils.data

import android.os.Parcel
import android.os.Parcelable

import com.aries.ui.view.tab.listener.CustomTabEntity

data class CommunityTabEntity(
    val title: String,
    val selectedIcon: Int = 0,
    val unselectedIcon: Int = 0
) : CustomTabEntity, Parcelable {
    // Community tabs are shown without icons
    override fun getTabSelectedIcon(): Int {
        return 0
    }

    override fun getTabTitle(): String {
        return title
    }

    override fun getTabUnselectedIcon(): Int {
        return 0
    }

    /**
     * Reads values in the same order writeToParcel writes them. A null title would become the text
     * "null" through toString.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * These body properties are left out of the data class equals, copy and toString, and are not
     * parceled, so they return to their defaults after unparceling.
     */
    var id: String = ""
    var name: String = ""
    var auth: Boolean? = null
    var orderBy: String? = null
    var tagIds: Array<String>? = null
    var minScore: Int? = null
    var type: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(selectedIcon)
        parcel.writeInt(unselectedIcon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommunityTabEntity> =
            object : Parcelable.Creator<CommunityTabEntity> {
                override fun createFromParcel(parcel: Parcel): CommunityTabEntity {
                    return CommunityTabEntity(parcel)
                }

                override fun newArray(size: Int): Array<CommunityTabEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
