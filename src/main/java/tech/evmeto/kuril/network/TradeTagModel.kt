package tech.evmeto.kuril.network

/**
 * Only id is required; indexInResponse stays -1 unless a caller assigns it.
 */
data class TradeTagModel(
    var id: Int,
    var name : String? = null,
    var description : String? = null,
    var parentId : Int? = null,
    var followerCount : Int? = null,
    var indexInResponse: Int = -1,
    var images: Images? = null,
){
    data class Images(
        var logo : String? = null
    )
}
