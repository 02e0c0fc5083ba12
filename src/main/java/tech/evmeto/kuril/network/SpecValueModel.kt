/*
 * Holds one spec value with nullable fields and two display flags that default to false.
 */
package tech.evmeto.kuril.network

import com.google.gson.annotations.SerializedName

data class SpecValueModel(
        var id: Int? = null,
        @SerializedName(value = "labelColor", alternate = ["label_color"])
        var labelColor: String? = null,
        var name: String? = null,
        var value: String? = null,
        var isShownGoods: Boolean = false,
        var isShownBox: Boolean = false
)
