package tech.evmeto.kuril.network

import androidx.room.Entity
import androidx.room.PrimaryKey
import okhttp3.Cookie

/**
 * The signed-in user's profile from /user/users/me, also a row of the Room table `me` (one row per
 * account that has logged in, with its cookies and token kept for switching accounts).
 */
@Entity(tableName = "me")
data class MeModel(
    @PrimaryKey var id: String = "",
    var avatar: String? = null,
    var gender: String? = null,
    var nickName: String? = null,
    var city: String? = null,
    var country: String? = null,
    var createdAt: String? = null,
    var district: String? = null,
    var intro: String? = null,
    var lastVisitedAt: String? = null,
    var phone: String? = null,
    var province: String? = null,
    var status: String? = null,
    var type: String? = null,
    var updatedAt: String? = null,
    var wechatUsers: List<WechatUsers>? = null,
    var alipayUsers: MutableList<AlipayUsers>? = null,
    var cookies: List<Cookie>? = null,
    var token: String? = null
)
