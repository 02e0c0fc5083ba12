/*
 * Holds one trade tag as a Room entity row in item_trade_tags, with an optional nested logo image.
 */
package tech.evmeto.kuril.network

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id is the primary key, and indexInResponse stays -1 unless a position is set.
 */
@Entity(tableName = "item_trade_tags")
data class TradeTagModel(
    @PrimaryKey var id: Int,
    var name : String? = null,
    var description : String? = null,
    @ColumnInfo(name = "parent_id") var parentId : Int? = null,
    var followerCount : Int? = null,
    var indexInResponse: Int = -1,
    var images: Images? = null,
){
    data class Images(
        var logo : String? = null
    )
}
