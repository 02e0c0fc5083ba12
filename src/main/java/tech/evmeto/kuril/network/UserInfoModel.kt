package tech.evmeto.kuril.network

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Another user's public profile (/user/users/{id}, and the creator, owner or seller of other models),
 * cached in the Room table `user_info`.
 */
@Entity(tableName = "user_info")
data class UserInfoModel(
    @PrimaryKey var id: String = "",
    var nickName: String? = null,
    var avatar: String? = null,
    var gender: String? = null,
    var city: String? = null,
    var province: String? = null,
    var country: String? = null,
    var district: String? = null,
    var intro: String? = null,
    var lastVisitedAt: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var status: String? = null,
    var type: String? = null
)
