package tech.evmeto.kuril.network

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "wish_list", indices = [Index(value = ["spu_id"], unique = true)])
data class SpuModel(
    @ColumnInfo(name = "spu_id") var id: String = "",
    var name: String? = null,
    var price: String? = null,
    var minPrice: String? = null,
    var images: List<String>? = null,
    var description: String? = null,
    var categoryId: Int? = null,
    var category: Category?,
    var mainTag: MainTag?,
    var minOnlinePrice: String? = null,
    var orderCount: Int?,
    var productCount: Int?,
) {
    /**
     * Declared in the body, like rowId, so the data class's equals, hashCode and copy ignore both;
     * rowId stays 0 until Room assigns one on insert.
     */
    var isSelected: Boolean = false

    /** Row id of the wish_list table (newest row last); the SPU's own id is the spu_id column. */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var rowId: Long = 0

    data class Category(
        var id: Double?,
        var image: String?,
        var name: String?
    )

    /**
     * Main tag holds its logo in a nested Images object, and every field here may be null.
     */
    data class MainTag(
        var id: Double?,
        var images: Images?,
        var name: String?
    ){
        data class Images(
            var logo: String?
        )
    }
}
